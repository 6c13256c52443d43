// Stand-in for Crashlytics (a crash-report service, not reachable from this host): the kit the
// app hands to Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * There are no static log or logException methods here, unlike the real Crashlytics class.
 */
public class Crashlytics extends Kit {
}
