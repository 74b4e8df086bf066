/* Stand-in for com.google.android.gms.cast.MediaMetadata (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.HashMap;
import java.util.Map;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    private final Map<String, String> values = new HashMap<>();

    public MediaMetadata(int mediaType) { }
    public void putString(String key, String value) { values.put(key, value); }
    public String getString(String key) { return values.get(key); }
    public void addImage(WebImage image) { }
}
