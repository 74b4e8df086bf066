/* Stand-in for com.google.android.gms.cast.framework.media.NotificationOptions (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    public static class Builder {
        public Builder setTargetActivityClassName(String name) { return this; }
        public NotificationOptions build() { return new NotificationOptions(); }
    }
}
