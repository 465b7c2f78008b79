// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit), the base of the kits Fabric.with takes
// (Crashlytics here); it has no members.
package io.fabric.sdk.android;

public abstract class Kit {
}
