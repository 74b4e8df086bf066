package com.valsarex.limeAR.Preferences;

import android.content.Context;

import com.valsarex.limeAR.ComponentFiles.AppContext;

/**
 * The player's screen brightness in percent, 1 to 100; 0 means never set.
 */
public class BrightnessPreference {
    private static final BrightnessPreference ourInstance = new BrightnessPreference();
    private static final String KEY = "brightness";

    public static BrightnessPreference getInstance() {
        return ourInstance;
    }

    private BrightnessPreference() {
    }

    public int getBrightness() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? 0 : context.getSharedPreferences("brightness", Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public void setBrightness(int percentage) {
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("brightness", Context.MODE_PRIVATE).edit().putInt(KEY, percentage).apply();
        }
    }
}
