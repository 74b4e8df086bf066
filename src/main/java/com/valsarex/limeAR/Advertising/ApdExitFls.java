/*
 * Eagerly created shared holder of an enabled flag and an optional time value. The flag starts
 * false and the time starts null. The first setTime creates the AtomicInteger; later calls update
 * that same object.
 */
package com.valsarex.limeAR.Advertising;

import java.util.concurrent.atomic.AtomicInteger;

public class ApdExitFls {

    private static final ApdExitFls ourInstance = new ApdExitFls();

    private boolean enabled;
    private AtomicInteger time;

    private ApdExitFls() {
        enabled = false;
        time = null;
    }

    public static ApdExitFls getInstance() {
        return ourInstance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public AtomicInteger getTime() {
        return time;
    }

    public void setTime(int value) {
        AtomicInteger what = getTime();
        if (what == null) {
            time = new AtomicInteger(value);
        } else {
            what.set(value);
        }
    }
}
