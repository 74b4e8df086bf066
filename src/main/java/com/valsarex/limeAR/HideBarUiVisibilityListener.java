/*
 * Reacts when the system bars become visible again. It queues a delayed message to hide them,
 * shows the player controller on pre-KitKat devices, and resets the decor view's UI flags to zero.
 * The sleep-timer classes reach the activity through this listener's activity field.
 */
package com.valsarex.limeAR;

import android.os.Build;
import android.os.Message;
import android.view.View;

class HideBarUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final VideoViewActivity activity;
    final View decorView;

    HideBarUiVisibilityListener(VideoViewActivity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override public void onSystemUiVisibilityChange(int visibility) {
        // A cleared FULLSCREEN bit means the bars were revealed; changes that keep fullscreen do
        // nothing here.
        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            Message msg = activity.handlerHideBar.obtainMessage(0);
            activity.handlerHideBar.sendMessageDelayed(msg, 3000);
            if (activity.videoPlayerFragment != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.videoPlayerFragment.controllerShow();
            }

            if (decorView.getSystemUiVisibility() != 0) {
                decorView.setSystemUiVisibility(0);
            }
        }
    }
}
