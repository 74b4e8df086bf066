/* Stand-in for com.google.android.gms.cast.MediaLoadOptions (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast;

public class MediaLoadOptions {
    public static class Builder {
        public Builder setAutoplay(boolean autoplay) { return this; }
        public Builder setPlayPosition(long position) { return this; }
        public MediaLoadOptions build() { return new MediaLoadOptions(); }
    }
}
