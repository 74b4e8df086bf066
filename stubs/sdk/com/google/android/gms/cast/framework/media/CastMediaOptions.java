/* Stand-in for com.google.android.gms.cast.framework.media.CastMediaOptions (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    public static class Builder {
        public Builder setNotificationOptions(NotificationOptions options) { return this; }
        public Builder setExpandedControllerActivityClassName(String name) { return this; }
        public CastMediaOptions build() { return new CastMediaOptions(); }
    }
}
