/* Stand-in for com.google.android.gms.cast.CastDevice (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast;

public class CastDevice {
    public String getFriendlyName() { return ""; }
}
