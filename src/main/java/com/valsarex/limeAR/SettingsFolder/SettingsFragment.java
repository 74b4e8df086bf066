/*
 * A preference screen loaded from XML, where two list preferences get their entries at runtime:
 * regions from SettingsData, and a choice between local and Moscow time labelled with the current
 * clock. The quality dialog is disabled when the stored "isNative" flag is set or the native
 * player is selected. Between onResume and onPause the fragment listens for preference changes. A
 * player change rewrites dependent flags and rebuilds the fragment, while time, region and theme
 * changes are pushed into their singletons, followed by setIntentChannels(false).
 */
package com.valsarex.limeAR.SettingsFolder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.text.format.DateFormat;

import com.valsarex.limeAR.ComponentFiles.IntentActivity;
import com.valsarex.limeAR.Data.Regions;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.DataUtils;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        ListPreference regional_default_pref = (ListPreference) findPreference("regional_default");

        if (regional_default_pref != null) {

            List<CharSequence> entries = new ArrayList<>();
            List<CharSequence> entryValues = new ArrayList<>();

            // The first entry, value "0", stands for an unspecified region; the regions follow in
            // the iteration order of the map's values.
            entries.add("Не определен");
            entryValues.add("0");

            for (Regions regions : SettingsData.getInstance().getRegionals().values()) {
                entries.add(regions.getName());
                entryValues.add(String.valueOf(regions.getId()));
            }
            // Entries and values are added in pairs, so both arrays have equal length and matching
            // indexes, as ListPreference requires.
            CharSequence[] entryValuesCharSequence = entryValues.toArray(new CharSequence[entryValues.size()]);
            CharSequence[] entriesCharSequence = entries.toArray(new CharSequence[entries.size()]);

            regional_default_pref.setEntries(entriesCharSequence);
            regional_default_pref.setEntryValues(entryValuesCharSequence);

        }

        ListPreference time = (ListPreference) findPreference("time");
        if (time != null) {
            List<CharSequence> entries = new ArrayList<>();
            List<CharSequence> entryValues = new ArrayList<>();

            // Labels show the clock at the moment the screen is created and do not update while it
            // stays open.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            entries.add("Местное время - " + currentDateandTime);
            entryValues.add(getString(R.string.value_time_dev));

            // The Moscow label uses DateClass's Moscow time, so both options display their current
            // times side by side.
            CharSequence msk_time = DateFormat.format("HH:mm", DateClass.getMoscowTime());
            entries.add("Московское время - " + msk_time.toString());
            entryValues.add(getString(R.string.value_time_msk));

            CharSequence[] entryValuesCharSequence = entryValues.toArray(new CharSequence[entryValues.size()]);
            CharSequence[] entriesCharSequence = entries.toArray(new CharSequence[entries.size()]);

            time.setEntries(entriesCharSequence);
            time.setEntryValues(entryValuesCharSequence);
        }

        QualityPreference quality = (QualityPreference) findPreference("quality_dialog");
        // Either the stored flag or the current player choice is enough to disable the quality
        // dialog.
        boolean isOldMethod = getPreferenceManager().getSharedPreferences().getBoolean("isNative", false);
        String playerPreference = getPreferenceManager().getSharedPreferences().
                getString(getString(R.string.pref_key_player),
                        getString(R.string.value_player_exo));

        boolean usingNativePlayer = playerPreference.equals(getString(R.string.value_player_native));

        if (isOldMethod || usingNativePlayer) {
            quality.setEnabled(false);
        } else {
            quality.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so changes are only handled while
        // the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // On a player change, choosing native clears the stability flag and sets "isNative"; any
        // other player clears "isNative".
        if (key.equals(getString(R.string.pref_key_player))) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String playerPreference = sharedPreferences.getString(getString(R.string.pref_key_player),
                    getString(R.string.value_player_exo));
            if (playerPreference.equals(getString(R.string.value_player_native))) {
                editor.putBoolean(getString(R.string.pref_key_stability), false);
                editor.putBoolean("isNative", true);

                QualityPreference quality = (QualityPreference) findPreference("quality_dialog");
                if (quality != null) {
                    quality.setEnabled(true);
                }

            } else {
                editor.putBoolean("isNative", false);
            }

            editor.commit();

            // Replacing the fragment with a new instance reruns onCreate, so the quality dialog's
            // enabled state and list entries are rebuilt from the new values.
            getFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
        }

        if (key.equals(getString(R.string.pref_key_time))) {
            // An exception in any of these steps skips the remaining ones and is discarded.
            try {
                String timeValue = sharedPreferences.
                        getString(getString(R.string.pref_key_time),
                                getString(R.string.default_value_time));
                boolean isUseMSKTime = timeValue.equals(getString(R.string.value_time_msk));
                // Passes whether Moscow time was chosen; the playlist restart flag and channel
                // reset below follow so time-based data is rebuilt.
                DateClass.initIgnoreHoursDifference(isUseMSKTime);

                DateClass.setRestartPlaylist(true);
                IntentActivity.getInstance().setIntentChannels(false);
                DataUtils.onTimezoneChanged();
            } catch (Exception e){

            }
        }

        if (key.equals(getString(R.string.pref_key_regional))) {
            String valueRegional =  sharedPreferences.
                    getString(getString(R.string.pref_key_regional),
                            getString(R.string.default_value_regional));
            // Stores the selected region id string, where "0" is the unspecified entry built in
            // onCreate.
            SettingsData.getInstance().setiReg(valueRegional);
            IntentActivity.getInstance().setIntentChannels(false);
        }

        if (key.equals(getString(R.string.pref_key_themes))) {
            String valueThemes =  sharedPreferences.
                    getString(getString(R.string.pref_key_themes),
                            getString(R.string.default_value_themes));
            ThemesAppSetting.getInstance().setiThemes(valueThemes);
            IntentActivity.getInstance().setIntentChannels(false);
        }
    }
}
