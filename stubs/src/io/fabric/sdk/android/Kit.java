// Stand-in for Fabric's Kit (Fabric/Crashlytics is a crash-report service, not reachable from this
// host): the base of the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
