// Stand-in for Google Play services' LocationCallback (Play services are not on this host): the
// app subclasses it to receive the fixes a FusedLocationProviderClient delivers.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
