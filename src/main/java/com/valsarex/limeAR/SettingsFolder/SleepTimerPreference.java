/*
 * A dialog preference for a sleep timer, set with a seek bar in 10-minute steps from 0 to 180
 * minutes, where 0 means off. The constructor shows the stored summary text. onBindDialogView
 * restores the bar from the stored minutes and tracks changes in sleepUsage and the label. A
 * positive close saves the usage flag, the minutes and the summary string.
 */
package com.valsarex.limeAR.SettingsFolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsarex.limeAR.R;

public class SleepTimerPreference extends DialogPreference {

    private Context context;
    private SharedPreferences prefs;
    private SeekBar picker;
    private TextView textTimer;
    private boolean sleepUsage;

    public SleepTimerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.sleeptime_preference_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setSummary(prefs.getString(context.getString(R.string.sleep_time_pref_key),"Выключено"));
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        picker = view.findViewById(R.id.sleep_time_value);
        textTimer = view.findViewById(R.id.time_text);

        // Stored minutes; 0 marks the timer as off.
        int value = prefs.getInt(context.getString(R.string.sleep_time_value), 0);
        if (value == 0) {
            sleepUsage = false;
            textTimer.setText("Выкл.");
        } else {
            sleepUsage = true;
            textTimer.setText(value + " мин.");
        }

        // 18 steps of 10 minutes give a 180-minute maximum.
        picker.setMax(18);
        // Integer division maps minutes to steps, e.g. 60 gives progress 6; a value such as 45
        // would drop to 4 and save as 40.
        picker.setProgress(value / 10);

        picker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step is 10 minutes, so progress 3 shows "30 мин." and progress 0 shows the
                // off label.
                int curTime = progress * 10;
                textTimer.setText(curTime + " мин.");
                if (curTime == 0) {
                    sleepUsage = false;
                    textTimer.setText("Выкл.");
                } else {
                    sleepUsage = true;
                    textTimer.setText(curTime + " мин.");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        SharedPreferences.Editor editor = prefs.edit();

        if (positiveResult) {
            editor.putBoolean(context.getString(R.string.sleep_time_usage), sleepUsage);
            editor.putInt(context.getString(R.string.sleep_time_value), picker.getProgress() * 10);

            String summary;
            // The summary is saved as text so the constructor can show it later without the seek
            // bar, e.g. progress 9 saves "90 мин.".
            if (sleepUsage) summary = String.valueOf(picker.getProgress() * 10) + " мин.";
            else summary = "Выключено";
            editor.putString(context.getString(R.string.sleep_time_pref_key), summary);

            editor.apply();
            editor.commit();

            setSummary(summary);
        }
        // The superclass call runs after saving, whether or not the dialog was confirmed.
        super.onDialogClosed(positiveResult);
    }
}
