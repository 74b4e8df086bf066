/*
 * Composes a User-Agent from the app's package version and the Build constants, in the form
 * "LimeAR/<version> (Android <release>; <model>)".
 */
package com.valsarex.limeAR.HttpsConnects;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Builds the app's User-Agent: app name and version, Android release and device model.
 */
public class HttpHeader {
    /**
     * Package-private because HttpRequest also uses it as the User-Agent until one is set.
     */
    static final String APP_NAME = "LimeAR";

    public String getHttpHeader(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found still yields a complete string, with "unknown" as the
            // version.
            version = "unknown";
        }
        return APP_NAME + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
