/*
 * TimerTask for the sleep countdown: each tick runs on the Timer's own thread, so it hands a
 * TimerTickRunnable to the UI thread to update the TextView.
 */
package com.valsarex.limeAR;

import android.widget.TextView;

import java.util.TimerTask;

class SleepTimerTask extends TimerTask {

    final HideBarUiVisibilityListener listener;
    final TextView timerText;

    SleepTimerTask(HideBarUiVisibilityListener listener, TextView timerText) {
        this.listener = listener;
        this.timerText = timerText;
    }

    @Override
    public void run() {
        listener.activity.runOnUiThread(new TimerTickRunnable(this));
    }
}
