package com.valsarex.limeAR.ComponentFiles;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task at once and then every minute until stopped; it can be started again after a stop.
 */
public class CustomTimer {
    private static final long PERIOD_MS = 60_000;
    private Timer timer;

    public void start(TimerTask task) {
        stop();
        timer = new Timer();
        timer.schedule(task, 0, PERIOD_MS);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
