/*
 * Click handler that aborts the sleep timer: it stops the activity's timer task, clears handler
 * callbacks, cancels the given TimerTask and closes the sleep dialog.
 */
package com.valsarex.limeAR;

import android.util.Log;
import android.view.View;

import java.util.TimerTask;

class CancelTimerClickListener implements View.OnClickListener {

    final HideBarUiVisibilityListener listener;
    final TimerTask task;

    CancelTimerClickListener(HideBarUiVisibilityListener listener, TimerTask task) {
        this.listener = listener;
        this.task = task;
    }

    @Override public void onClick(View v) {
        Log.e("VideoViewActivity", "cancel timer");
        listener.activity.stopSleepTimerTask();
        listener.activity.sleepTimeHandler.removeCallbacksAndMessages(this);
        // Cancelling the task stops further ticks, which would otherwise count down and finish the
        // activity.
        task.cancel();
        listener.activity.sleepDialog.dismiss();
    }
}
