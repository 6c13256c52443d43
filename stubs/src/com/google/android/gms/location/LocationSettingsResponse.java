// Stand-in for Google Play services' LocationSettingsResponse (Play services are not on this
// host): the answer of a successful settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
