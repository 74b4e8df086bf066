package com.valsarex.limeAR.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The identifier of the channel-list tab opened last.
 */
public class LastOpenPreferencesScreen {
    private static final String KEY = "last_open_tab";
    private final SharedPreferences preferences;

    public LastOpenPreferencesScreen(Context context) {
        preferences = context.getSharedPreferences("last_open_screen", Context.MODE_PRIVATE);
    }

    public void setLastOpenPos(String categoryIdentifier) {
        preferences.edit().putString(KEY, categoryIdentifier).apply();
    }

    public String getLastOpen() {
        return preferences.getString(KEY, null);
    }
}
