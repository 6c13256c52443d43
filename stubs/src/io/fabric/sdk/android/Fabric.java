// Stand-in for Fabric (a crash-report service, not reachable from this host): with() starts no
// kit, there being nowhere to send reports.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
