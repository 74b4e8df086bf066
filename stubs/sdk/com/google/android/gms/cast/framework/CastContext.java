/* Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }
    public SessionManager getSessionManager() { return sessionManager; }
    public void addCastStateListener(CastStateListener listener) { }
    public void removeCastStateListener(CastStateListener listener) { }
    public int getCastState() { return CastState.NO_DEVICES_AVAILABLE; }
}
