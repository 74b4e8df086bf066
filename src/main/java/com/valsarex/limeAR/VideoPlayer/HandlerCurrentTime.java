/*
 * Applies playback-time updates to an elapsed-time label and a seek bar on the handler's thread.
 * Senders post a message whose what field picks the target and whose obj carries an Integer; any
 * other what value is ignored.
 */
package com.valsarex.limeAR.VideoPlayer;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class HandlerCurrentTime extends Handler {

    public static final int UPDATE_CURRENT_TIME_TEXT = 3;
    public static final int UPDATE_CURRENT_TIME_SEEK_BAR = 4;
    private TextView seekStart;
    private SeekBar seekBar;

    public HandlerCurrentTime(SeekBar seekBar, TextView seekStart) {
        this.seekBar = seekBar;
        this.seekStart = seekStart;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_CURRENT_TIME_TEXT:
                // obj must hold an Integer, or this cast throws.
                int currentTime = (int) msg.obj;
                // Splits whole seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5,
                // shown as 01:02:05. Hours are not wrapped at 24.
                int hour = currentTime / 3600;
                int min = currentTime / 60 % 60;
                int sec = currentTime % 60;
                // A null locale applies no localization, so the digits do not follow the device
                // locale.
                seekStart.setText(String.format((Locale) null, "%02d:%02d:%02d", hour, min, sec));
                break;
            case UPDATE_CURRENT_TIME_SEEK_BAR:
                int position = (int) msg.obj;
                seekBar.setProgress(position);
                break;

        }
    }
}
