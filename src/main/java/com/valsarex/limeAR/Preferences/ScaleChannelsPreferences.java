package com.valsarex.limeAR.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsarex.limeAR.Data.ScaleMode;

/**
 * The scale mode chosen per channel; a channel with none fits the picture inside.
 */
public class ScaleChannelsPreferences {
    private final SharedPreferences preferences;

    public ScaleChannelsPreferences(Context context) {
        preferences = context.getSharedPreferences("scale_channels", Context.MODE_PRIVATE);
    }

    public ScaleMode getScale(String channelId) {
        return ScaleMode.valueOf(preferences.getString(channelId, ScaleMode.ScaleIn.name()));
    }

    public void saveScale(String channelId, ScaleMode mode) {
        preferences.edit().putString(channelId, mode.name()).apply();
    }
}
