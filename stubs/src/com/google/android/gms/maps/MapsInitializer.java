// Stand-in for Google Play services' MapsInitializer (Play services are not on this host): the
// maps stand-in needs no set-up, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Always SUCCESS here; the real call can return a Play services error code instead.
     */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
