/* Stand-in for com.crashlytics.android.Crashlytics (Crashlytics / Fabric): crash reporting, not served; it logs what it is given */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) { Log.w(TAG, "exception", throwable); }
    public static void log(String message) { Log.i(TAG, String.valueOf(message)); }
    public static void setUserIdentifier(String id) { Log.i(TAG, "user " + id); }
}
