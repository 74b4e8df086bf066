/* Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK): a Cast device can't be had here; no device is ever found, so casting stays off */
package com.google.android.gms.cast.framework;

public class SessionManager {
    /** No device, so never a session. */
    public CastSession getCurrentCastSession() { return null; }
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> cls) { }
    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> cls) { }
}
