/* Stand-in for com.google.android.gms.cast.MediaInfo (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    private MediaMetadata metadata;

    public MediaMetadata getMetadata() { return metadata; }

    public static class Builder {
        private final MediaInfo info = new MediaInfo();
        public Builder(String contentId) { }
        public Builder setStreamType(int type) { return this; }
        public Builder setContentType(String type) { return this; }
        public Builder setStreamDuration(long duration) { return this; }
        public Builder setMetadata(MediaMetadata metadata) { info.metadata = metadata; return this; }
        public MediaInfo build() { return info; }
    }
}
