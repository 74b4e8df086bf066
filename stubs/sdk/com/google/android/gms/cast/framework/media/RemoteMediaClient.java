/* Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;

public class RemoteMediaClient {
    public void load(MediaInfo info, MediaLoadOptions options) { }
    public MediaInfo getMediaInfo() { return null; }
    public MediaStatus getMediaStatus() { return null; }
}
