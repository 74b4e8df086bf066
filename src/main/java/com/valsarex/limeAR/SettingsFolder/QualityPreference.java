/*
 * A dialog preference for picking video quality from three radio options plus a high-stability
 * checkbox, kept in the default shared preferences. The constructor reads the stored quality code
 * and stability flag only to build the summary. onBindDialogView restores those values into the
 * dialog and wires two listeners that couple the options: without active subscriptions, stability
 * may only be combined with the third option. onDialogClosed writes the choice back and rebuilds
 * the summary; it relies on the view fields set during binding.
 */
package com.valsarex.limeAR.SettingsFolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.R;

public class QualityPreference extends DialogPreference {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Stored quality code: "0" auto, "1" high, "2" low; missing values read as defaultQuality.
     */
    private String quality;

    private String summary;

    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;

    private RadioGroup group;

    private int checkedButtonId;

    private CheckBox checkBox;
    private boolean isHighStability;
    /**
     * Defaults to false and is refreshed only on bind when the subscription pack is non-null, so a
     * null pack keeps the previous value.
     */
    private boolean hasActiveSubscriptions;
    private final String defaultQuality = "2";

    public QualityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.quality_preference_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        quality = prefs.getString(context.getString(R.string.pref_key_quality), defaultQuality);
        isHighStability = prefs.getBoolean(context.getString(R.string.pref_key_stability), false);

        // Maps the stored string to a number; any other string leaves -1, which the default branch
        // treats like "2", e.g. a stored "7" shows the low-quality summary.
        int q = -1;
        switch (quality){
            case "0":
                q = 0;
                break;
            case "1":
                q = 1;
                break;
            case "2":
                q = 2;
                break;
        }
        switch (q) {
            case 0:
                summary = getContext().getString(R.string.pref_title_quality_auto);
                checkedButtonId = R.id.quality_radio_button_0;
                break;
            case 1:
                summary = getContext().getString(
                        R.string.pref_title_quality_high);
                checkedButtonId = R.id.quality_radio_button_1;
                break;
            case 2:
                summary = getContext().getString(
                        R.string.pref_title_quality_low);
                checkedButtonId = R.id.quality_radio_button_2;
                break;
            default:
                checkedButtonId = R.id.quality_radio_button_2;
                summary = getContext().getString(
                        R.string.pref_title_quality_low);
        }
        // The stability suffix is appended to whichever quality title was chosen, so the summary
        // shows both settings.
        if (isHighStability) {
            summary += ", повышенной стабильности";
        }
        setSummary(summary);
    }

    /**
     * Without subscriptions, moving to any option other than the third clears the stability
     * checkbox.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
           if (checkedId != R.id.quality_radio_button_2) {
               if (!hasActiveSubscriptions) {
                   checkBox.setChecked(false);
               }
           }
        }
    };

    /**
     * Without subscriptions, ticking stability forces the third option; that fires the radio
     * listener with the third button's id, which leaves the checkbox alone, so the two listeners
     * do not bounce.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
              if (!hasActiveSubscriptions) {
                  radioButton2.setChecked(true);
              }

          }
        }
    };

    @Override
    protected void onBindDialogView(View view) {
        // Recomputed on every dialog open so the coupling listeners see the current subscription
        // state.
        if (PacksSubs.getInstance().getSubsPack() != null) {
            hasActiveSubscriptions = !PacksSubs.getInstance().getSubsPack().isEmpty();
        }

        checkBox = view.findViewById(R.id.high_stability_checkbox);
        String playerPreference = prefs.getString(context.getString(R.string.pref_key_player), context.getString(R.string.value_player_exo));
        boolean usingNativePlayer = playerPreference.equals(context.getString(R.string.value_player_native));

        // With the native player the checkbox is hidden, but its checked state is still restored
        // and saved on close.
        if (usingNativePlayer) {
            checkBox.setVisibility(View.GONE);
        }

        group = view.findViewById(R.id.quality_radio_button_group);
        radioButton0 = view.findViewById(R.id.quality_radio_button_0);
        radioButton1 = view.findViewById(R.id.quality_radio_button_1);
        radioButton2 = view.findViewById(R.id.quality_radio_button_2);

        // Starts at the third button so any unrecognised stored code selects low quality, matching
        // the constructor's default.
        int checkedId = R.id.quality_radio_button_2;
        switch (quality){
            case "0":
                checkedId = R.id.quality_radio_button_0;
                break;
            case "1":
                checkedId = R.id.quality_radio_button_1;
                break;
            case "2":
                break;
        }

        // Below Lollipop the layout is forced right-to-left and each control gets 16 pixels of
        // right padding.
        if (Build.VERSION.SDK_INT < Build
                .VERSION_CODES.LOLLIPOP) {
            ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_RTL);
            radioButton0.setPadding(0,0,16,0);
            radioButton1.setPadding(0,0,16,0);
            radioButton2.setPadding(0,0,16,0);
            checkBox.setPadding(0,0,16,0);
        }

        // State is restored before the listeners are attached, so restoring, say, quality "1" with
        // stability on and no subscription does not clear the checkbox.
        group.check(checkedId);
        checkBox.setChecked(isHighStability);
        checkBox.setOnCheckedChangeListener(checkBoxListener);
        group.setOnCheckedChangeListener(radioGroupListener);

        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // If no button is checked the id matches no case, and summary and quality keep their
            // previous values.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.quality_radio_button_0 :
                    summary = getContext().getString(R.string.pref_title_quality_auto);
                    quality = "0";
                    break;
                case R.id.quality_radio_button_1:
                    summary = getContext().getString(R.string.pref_title_quality_high);
                    quality = "1";
                    break;
                case R.id.quality_radio_button_2:
                    summary = getContext().getString(R.string.pref_title_quality_low);
                    quality = "2";
                    break;
            }

            isHighStability = checkBox.isChecked();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

            editor.putString(getContext().getString(R.string.pref_key_quality), quality);
            editor.putBoolean(getContext().getString(R.string.pref_key_stability), isHighStability);

            // The timestamp is rewritten on every positive close with stability on, even if it was
            // already on.
            if (isHighStability) {
                editor.putLong(getContext().getString(R.string.time_high_stability_checked_key), System.currentTimeMillis());
            }

            // commit writes synchronously, so the values are stored before the summary is updated.
            editor.commit();

            if (isHighStability) {
                summary += ", повышенной стабильности";
            }

            setSummary(summary);
        }
    }

}
