/*
 * Runs one sleep-timer tick on the UI thread: it reads the minutes text, lowers it by one, and
 * when the result is negative closes the dialog and finishes the activity.
 */
package com.valsarex.limeAR;

class TimerTickRunnable implements Runnable {

    final SleepTimerTask task;

    TimerTickRunnable(SleepTimerTask task) {
        this.task = task;
    }

    @Override public void run() {
        // The text must be a String holding an integer, or the cast or parse throws; "0" gives -1
        // and ends playback.
        int minute = Integer.parseInt((String) task.timerText.getText()) - 1;

        if (minute >= 0) {
            task.timerText.setText(String.valueOf(minute));
        } else {
            task.listener.activity.sleepDialog.dismiss();
            task.listener.activity.finish();
        }
    }
}
