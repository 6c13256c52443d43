// Stand-in for Google Play services' LocationSettingsStatusCodes (Play services are not on this
// host): the common status codes (RESOLUTION_REQUIRED, NETWORK_ERROR) the app reads through it.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    private LocationSettingsStatusCodes() {
    }
}
