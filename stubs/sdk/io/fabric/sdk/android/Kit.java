/* Stand-in for io.fabric.sdk.android.Kit (Crashlytics / Fabric): crash reporting, not served; it logs what it is given */
package io.fabric.sdk.android;

public abstract class Kit {
}
