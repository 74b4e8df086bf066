/*
 * Robolectric tests that drive the app's secondary screens (pack subscriptions, login,
 * registration and password reset, settings, about, raw text pages and analytics) against the stub
 * server that ServerRule starts afresh for each test. Each test builds an activity, clicks through
 * it as a user would and then polls with await, which idles the main looper for up to 20 s until a
 * server-backed result appears. Tests that need channel or pack data call loadPlaylist first. The
 * steps inside a test share app singletons such as PacksSubs, SettingsData and SharedPrefManager,
 * so their order matters.
 */
package com.valsarex.limeAR;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.AppRepositories.PersonTextActivity;
import com.valsarex.limeAR.AppRepositories.PrivacyPolicyTextActivity;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.Preferences.SharedPrefManager;
import com.valsarex.limeAR.SettingsFolder.QualityPreference;
import com.valsarex.limeAR.SettingsFolder.SleepTimerPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.valsarex.limeAR.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Casts the found view to TextView, so an id that is absent from the dialog or is not a text
     * view fails the test with an exception rather than an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Blocks until the adapter lists exactly two packs, the count the stub playlist yields; any
     * other count makes await fail with "timed out" after 20 s.
     */
    private static ListView packs(SubscriptionsActivity activity) {
        ListView packs = activity.findViewById(R.id.contentSubscriptionsLayout).findViewById(R.id.listView);
        await(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 2);
        return packs;
    }

    @Test
    public void subscriptionsListBuyAndTerms() {
        // The playlist load also empties PacksSubs, so no pack is owned and the first offer dialog
        // shows the subscribe button, not the close button.
        ServerRule.loadPlaylist();
        SubscriptionsActivity activity = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        ListView packs = packs(activity);
        // Builds the row through the adapter with no recycled view, so the check does not depend
        // on the list having laid out its children.
        View kids = packs.getAdapter().getView(0, null, packs);
        assertEquals("Пакет \"Детский\"", ((TextView) kids.findViewById(R.id.nameTextView)).getText().toString());
        assertTrue(((TextView) kids.findViewById(R.id.priceTitle)).getText().toString().contains("99"));

        packs.performItemClick(packs.getChildAt(0), 0, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(text(offer, R.id.subInfo).contains("Мультики")); // the pack's channels
        assertEquals("Оформить подписку", text(offer, R.id.sub_dismiss));
        offer.findViewById(R.id.sub_dismiss).performClick();
        // The purchase attempt reports back through the main looper, so the toast exists only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Подписки недоступны", ShadowToast.getTextOfLatestToast());

        // Once "pack_kids" is marked as owned, the same row opens a dialog whose button only
        // closes it.
        PacksSubs.getInstance().setSubPack(new ArrayList<>(Arrays.asList("pack_kids"))); // an owned pack
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        assertEquals("Закрыть", text(ShadowDialog.getLatestDialog(), R.id.sub_dismiss));

        // The terms link opens a web view inside a fragment; the count of one shows that a single
        // fragment was added, not stacked.
        activity.findViewById(R.id.if_subscription).performClick();
        WebView terms = activity.findViewById(R.id.subscriptions_web_view);
        assertEquals("http://provider.example/terms-of-use/", shadowOf(terms).getLastLoadedUrl());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * ready for clicks.
     */
    private static LoginRegisterActivity login() {
        return Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    private static void fill(LoginRegisterActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email_text)).setText(email);
        ((EditText) activity.findViewById(R.id.password_text)).setText(password);
    }

    /**
     * Waits for either outcome: the retry button appears on a refused request, or the activity
     * finishes on success. On a refusal, the title then holds the error text.
     */
    private static String loadTitle(LoginRegisterActivity activity) {
        TextView title = activity.findViewById(R.id.title_load);
        await(() -> activity.findViewById(R.id.btn_repeat).isShown() || activity.isFinishing());
        return title.getText().toString();
    }

    /**
     * The login button validates the email before the password, so each bad address must raise
     * only the email error.
     */
    @Test
    public void emailCheckAndFieldErrors() {
        LoginRegisterActivity activity = login();
        EditText email = activity.findViewById(R.id.email_text);
        for (String bad : new String[]{"", "viewer", "viewer@example"}) { // empty, no domain, no top-level domain
            fill(activity, bad, "secret1");
            activity.findViewById(R.id.btn_go_login).performClick();
            // The bad value is the assertion message, which names the input that failed.
            assertEquals(bad, "Ваша почта неверная", String.valueOf(email.getError()));
        }
        fill(activity, "viewer@example.com", "12");
        // Clears the error left by the last bad address, so the null check below proves the valid
        // address raises none.
        email.setError(null);
        activity.findViewById(R.id.btn_go_login).performClick();
        assertNull(email.getError());
        // A two-character password is below the four-character minimum, so the error moves to the
        // password field.
        assertEquals("Пароль должен состоять как минимум из 4 символов",
                String.valueOf(((EditText) activity.findViewById(R.id.password_text)).getError()));
    }

    /**
     * One server account runs through the whole flow in order: register, a duplicate registration,
     * a wrong password, logout and login, then reset for an unknown and a known address.
     */
    @Test
    public void registerLoginResetAndTheirRefusals() {
        ServerRule.loadPlaylist();
        LoginRegisterActivity activity = login();
        // Switches the form to registration, which uses the repeat-password field and the
        // agreement checkbox.
        activity.findViewById(R.id.btn_go_register).performClick();
        fill(activity, "new@example.com", "secret1");
        ((EditText) activity.findViewById(R.id.repeat_password)).setText("secret1");
        activity.findViewById(R.id.btn_go_login).performClick(); // the agreement box is required
        // The hidden loading view shows that no request was sent while the box was unchecked.
        assertFalse(activity.findViewById(R.id.load_reg).isShown());

        activity.findViewById(R.id.user_police).performClick(); // the agreement's raw text
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.subInfo).startsWith("Пользовательское соглашение"));
        ((CheckBox) activity.findViewById(R.id.checkbox_police)).setChecked(true);
        activity.findViewById(R.id.btn_go_login).performClick();
        // A successful registration stores the signed-in state, which later steps rely on.
        await(() -> SharedPrefManager.getInstance(activity).isLoggedIn());

        // A fresh activity registering the same address; the stub server now holds it, so this
        // attempt is refused.
        LoginRegisterActivity taken = login();
        taken.findViewById(R.id.btn_go_register).performClick();
        fill(taken, "new@example.com", "secret1");
        ((EditText) taken.findViewById(R.id.repeat_password)).setText("secret1");
        ((CheckBox) taken.findViewById(R.id.checkbox_police)).setChecked(true);
        taken.findViewById(R.id.btn_go_login).performClick();
        assertEquals("Этот email уже зарегистрирован", loadTitle(taken));

        LoginRegisterActivity wrong = login();
        fill(wrong, "new@example.com", "wrong1");
        wrong.findViewById(R.id.btn_go_login).performClick();
        assertEquals("Неверный email или пароль", loadTitle(wrong));

        // Clears the stored sign-in, so the login below proves itself by setting isLoggedIn again.
        SharedPrefManager.getInstance(activity).logout();
        LoginRegisterActivity right = login();
        fill(right, "new@example.com", "secret1");
        right.findViewById(R.id.btn_go_login).performClick();
        // A successful login both signs the user in and finishes the screen.
        await(() -> SharedPrefManager.getInstance(right).isLoggedIn() && right.isFinishing());

        // Reset mode uses only the email, so an empty password is given.
        LoginRegisterActivity reset = login();
        reset.findViewById(R.id.btn_forget).performClick();
        fill(reset, "nobody@example.com", "");
        reset.findViewById(R.id.btn_go_login).performClick();
        assertEquals("Пользователь с таким email не найден", loadTitle(reset));
        LoginRegisterActivity resetKnown = login();
        resetKnown.findViewById(R.id.btn_forget).performClick();
        fill(resetKnown, "new@example.com", "");
        resetKnown.findViewById(R.id.btn_go_login).performClick();
        // The reset confirmation is recognised by its textViewAdult view; earlier dialogs may
        // still be the latest while the request is pending.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewAdult) != null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device with no email app
        Dialog sent = ShadowDialog.getLatestDialog();
        // With no email app to hand off to, the negative button must still dismiss the dialog.
        sent.findViewById(R.id.setNo).performClick();
        assertFalse(sent.isShowing());
    }

    /**
     * Idles first so the fragment transaction has committed before the lookup; each call fetches
     * the current fragment anew instead of reusing an earlier reference.
     */
    private static PreferenceFragment settings(SettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void settingsAreReadWhereTheCodeReadsThem() {
        ServerRule.loadPlaylist();
        // The list is left paused and stopped, as when the user opens settings from it.
        ActivityController<ChannelsActivity> list = Robolectric.buildActivity(ChannelsActivity.class).setup().pause().stop();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = settings(activity);
        ListPreference region = (ListPreference) fragment.findPreference(activity.getString(R.string.pref_key_regional));
        assertEquals(Arrays.asList("Не определен", "Москва", "Санкт-Петербург"), Arrays.asList(region.getEntries()).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        // Setting the value fires the preference's change handling, which copies the region key
        // into SettingsData.
        region.setValue("2");
        assertEquals("2", SettingsData.getInstance().getiReg());
        list.restart().start().resume(); // back: the list starts again for the new region
        // The restart launched a new channel list; it is built from that exact intent so it sees
        // the new region.
        ChannelsActivity again = Robolectric.buildActivity(ChannelsActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ListView rows = again.findViewById(R.id.listView);
        // Rows must exceed 20 before row 20 can be read.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 20);
        assertEquals(202, rows.getAdapter().getItemId(20)); // the region's channel stands at row 20 of "all"
        // Clears the categories of the 14 channels 131 to 144, so the "all" tab built by getIds
        // has fewer entries.
        for (long id = 131; id <= 144; id++) Channels.getInstance().getChannels().get(id).realmSet$categoriesString(null);
        assertEquals(Long.valueOf(202), again.getIds(1).get(8)); // a shorter "all": the channel stays where it is

        ((ListPreference) fragment.findPreference(activity.getString(R.string.pref_key_time))).setValue("dev");
        // The "dev" time option turns the ignore-hours-difference flag off.
        assertFalse(com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass.getIgnoreHoursDifference().get());
        ((ListPreference) fragment.findPreference(activity.getString(R.string.pref_key_themes))).setValue("2");
        assertEquals("2", ThemesAppSetting.getInstance().getiThemes());
        ((ListPreference) fragment.findPreference(activity.getString(R.string.pref_key_player))).setValue("native");
        // The player change is applied through the looper, and the quality entry is then disabled
        // for the native player.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings(activity).findPreference("quality_dialog").isEnabled());
    }

    @Test
    public void qualityStabilityIsForSubscribersAndSleepTimerRange() throws Exception {
        ServerRule.loadPlaylist();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        QualityPreference quality = (QualityPreference) settings(activity).findPreference("quality_dialog");
        // showDialog is protected in DialogPreference, so reflection opens it to show each
        // preference's dialog directly.
        java.lang.reflect.Method show = android.preference.DialogPreference.class.getDeclaredMethod("showDialog", android.os.Bundle.class);
        show.setAccessible(true);
        // A null Bundle means the dialog has no saved state to restore.
        show.invoke(quality, (Object) null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) quality.getDialog();
        ((RadioButton) dialog.findViewById(R.id.quality_radio_button_1)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.high_stability_checkbox)).setChecked(true); // not a subscriber: back to low
        // High stability without a subscription moves the selection from button 1 to button 2.
        assertTrue(((RadioButton) dialog.findViewById(R.id.quality_radio_button_2)).isChecked());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // After the positive button the stored quality is "2" and the stability flag is kept true.
        assertEquals("2", prefs.getString("quality_state", null));
        assertTrue(prefs.getBoolean("high_stability", false));

        SleepTimerPreference sleep = (SleepTimerPreference) settings(activity).findPreference("sleep_timer_dialog");
        show.invoke(sleep, (Object) null);
        android.app.AlertDialog timer = (android.app.AlertDialog) sleep.getDialog();
        SeekBar minutes = timer.findViewById(R.id.sleep_time_value);
        assertEquals(18, minutes.getMax()); // up to 180 minutes in steps of ten
        // Each step is ten minutes, so progress 6 gives the "60 мин." label and a stored value of
        // 60.
        minutes.setProgress(6);
        assertEquals("60 мин.", ((TextView) timer.findViewById(R.id.time_text)).getText().toString());
        timer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, prefs.getInt("sleep_time_value", 0));
        // Confirming a time also switches the timer on.
        assertTrue(prefs.getBoolean("sleep_time_usage", false));
    }

    @Test
    public void aboutShowsVersionPagesAndSite() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // The version label is read from the built app, so it must match its version name.
        assertEquals("3.4.2", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
        about.findViewById(R.id.privacy_policy).performClick();
        assertEquals("http://tvservice.example/privacy-policy/", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        about.findViewById(R.id.web_site).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        // The assertion below checks the manifest's declared parent, not a started activity.
        shadowOf(about).clickMenuItem(android.R.id.home); // up leaves for the channel list
        assertEquals(ChannelsActivity.class.getName(), android.support.v4.app.NavUtils.getParentActivityName(about));
    }

    @Test
    public void textScreensShowTheirRawTexts() {
        // An explicit intent is passed, so the screen is started as other screens start it.
        PrivacyPolicyTextActivity policy = Robolectric.buildActivity(PrivacyPolicyTextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyTextActivity.class)).setup().get();
        TextView text = policy.findViewById(R.id.text);
        await(() -> text.getText().toString().contains("Политика конфиденциальности")); // read as KOI8-R
        assertEquals(View.VISIBLE, text.getVisibility());
        // The progress bar is hidden once the text has arrived.
        assertEquals(View.GONE, policy.findViewById(R.id.progressBar).getVisibility());

        PersonTextActivity person = Robolectric.buildActivity(PersonTextActivity.class).setup().get();
        TextView personText = person.findViewById(R.id.text);
        await(() -> personText.getText().toString().startsWith("Обработка персональных данных"));
        // The person text is shown as styled text, not as a plain string.
        assertTrue(personText.getText() instanceof Spanned);
    }

    @Test
    public void analyticsEventsReachTheirServices() {
        // Clears log entries from earlier work so that only this event can match.
        ShadowLog.clear();
        EventAppCenter.centerTrack(new EventAppCenter.Builder().subject("Проверка").channelId("101").build());
        // The event is logged under the "YandexMetrica" tag with its subject first and the channel
        // id as "id=101".
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").stream().anyMatch(l -> l.msg.startsWith("Проверка") && l.msg.contains("id=101")));
    }
}
