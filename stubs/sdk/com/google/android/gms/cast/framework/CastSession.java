/* Stand-in for com.google.android.gms.cast.framework.CastSession (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    public RemoteMediaClient getRemoteMediaClient() { return null; }
    public CastDevice getCastDevice() { return null; }
}
