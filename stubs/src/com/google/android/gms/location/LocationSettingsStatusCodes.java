// Stand-in for Google Play services' LocationSettingsStatusCodes (Play services are not on this
// host): the common status codes (RESOLUTION_REQUIRED, NETWORK_ERROR) plus the settings ones.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
