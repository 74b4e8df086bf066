/* Stand-in for com.google.android.gms.cast.framework.CastOptions (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    public static class Builder {
        public Builder setReceiverApplicationId(String id) { return this; }
        public Builder setStopReceiverApplicationWhenEndingSession(boolean stop) { return this; }
        public Builder setCastMediaOptions(CastMediaOptions options) { return this; }
        public CastOptions build() { return new CastOptions(); }
    }
}
