/* Stand-in for io.fabric.sdk.android.Fabric (Crashlytics / Fabric): crash reporting, not served; it logs what it is given */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    public static boolean isInitialized() { return instance != null; }
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) instance = new Fabric();
        return instance;
    }
}
