/* Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public class CastButtonFactory {
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) { }
}
