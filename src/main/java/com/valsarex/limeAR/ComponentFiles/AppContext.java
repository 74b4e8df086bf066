package com.valsarex.limeAR.ComponentFiles;

import android.content.Context;

/**
 * Process-wide holder of the application context, set by the first screens.
 */
public class AppContext {
    private static final AppContext ourInstance = new AppContext();
    private Context context;

    public static AppContext getInstance() {
        return ourInstance;
    }

    private AppContext() {
    }

    /**
     * Keeps the application context, so an activity passed in is not held.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
