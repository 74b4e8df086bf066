/* Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast;

public class MediaStatus {
    public long getStreamPosition() { return 0; }
}
