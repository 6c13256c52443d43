// Stand-in for Google Play services' ConnectionResult (Play services are not on this host): the
// result code the app compares an ApiException's status code with.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;

    private ConnectionResult() {
    }
}
