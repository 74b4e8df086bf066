package com.valsarex.limeAR.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The aspect-ratio mode chosen per channel: 0 is 16:9, 1 is 4:3, 2 (the default) follows the stream.
 */
public class AspectRatioCannelsPreferences {
    private static final int DEFAULT_MODE = 2;
    private final SharedPreferences preferences;

    public AspectRatioCannelsPreferences(Context context) {
        preferences = context.getSharedPreferences("aspect_ratio_channels", Context.MODE_PRIVATE);
    }

    public int getAspectRatio(String channelId) {
        return preferences.getInt(channelId, DEFAULT_MODE);
    }

    public void saveAspectRatio(String channelId, int mode) {
        preferences.edit().putInt(channelId, mode).apply();
    }
}
