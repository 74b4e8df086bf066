package com.valsarex.limeAR.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The favourite channel ids, kept in the order they were written.
 */
public class FavoritsPreferences {
    private static final String KEY = "favorites";
    private final SharedPreferences preferences;

    public FavoritsPreferences(Context context) {
        preferences = context.getSharedPreferences("favorites_channels", Context.MODE_PRIVATE);
    }

    public Set<String> read() {
        Set<String> ids = new LinkedHashSet<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public void write(Set<String> ids) {
        preferences.edit().putString(KEY, new JSONArray(ids).toString()).apply();
    }
}
