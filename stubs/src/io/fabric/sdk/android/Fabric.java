// Stand-in for Fabric (a crash-report service, not reachable from this host): with() starts no
// kit, there being nowhere to send reports; it keeps the kits it was given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        singleton = new Fabric(kits);
        return singleton;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
