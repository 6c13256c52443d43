// Stand-in for Google Play services' CommonStatusCodes (Play services are not on this host):
// the status codes the app switches on, with the real values.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int NETWORK_ERROR = 7;

    protected CommonStatusCodes() {
    }
}
