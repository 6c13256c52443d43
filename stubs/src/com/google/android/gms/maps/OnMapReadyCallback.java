// Stand-in for Google Play services' maps API (Play services are not on this host): called with the
// GoogleMap once a MapFragment or MapView has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
