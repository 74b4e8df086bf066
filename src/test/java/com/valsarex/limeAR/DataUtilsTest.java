/*
 * Exercises the data layer against the test server that ServerRule supplies: playlist download
 * into the Channels, Categories, SettingsData and PacksSubs singletons, guide loading through
 * TelecastBus, registration and login, report sending, and behaviour when the server is down or
 * refuses the playlist token. Asynchronous calls report through callbacks that write into an
 * AtomicReference or a list, and ServerRule.await blocks until that reference is set or the
 * condition holds. Assertions read the singletons back after a download, so they only hold once
 * the awaited download has completed.
 */
package com.valsarex.limeAR;

import com.valsarex.limeAR.Data.Categories;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.HttpsConnects.SendReport;
import com.valsarex.limeAR.RegisterFolder.RegisterClass;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import static com.valsarex.limeAR.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    /**
     * The rule supplies the server whose stop() and recorded requests the last tests use.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Blocks until the download callback fires and returns {success as "true" or "false",
     * message}, so callers can check either part.
     */
    private String[] loadPlaylist(JSONArray purchases) {
        AtomicReference<String[]> result = new AtomicReference<>();
        DataUtils.downloadPlaylist(false, purchases, (success, message) -> result.set(new String[]{String.valueOf(success), message}));
        return await(result);
    }

    @Test
    public void playlistFillsChannelsCategoriesRegionsAndLocksUnboughtPacks() throws Exception {
        // An empty purchase array means no pack is bought, which is why channel 104 is checked as
        // locked below.
        assertEquals("true", loadPlaylist(new JSONArray())[0]);

        assertEquals(23, Channels.getInstance().getChannels().size());
        assertEquals("Первый тестовый", Channels.getInstance().getChannels().get(101L).getName_ru());
        assertEquals(5, Categories.getInstance().getCategories().size());
        assertEquals("favorite", Categories.getInstance().getCategories().get(9999).getIdentifier());
        assertEquals("201", SettingsData.getInstance().getRegionals().get(1L).getChannel());
        assertEquals(2, PacksSubs.getInstance().getPacks().size());
        // Channel 104 belongs to an unbought pack: availability 0 and no live path are what a
        // locked channel looks like here.
        Channel kids = Channels.getInstance().getChannels().get(104L);
        assertEquals(0, kids.getAvailable());
        assertEquals("Детский", kids.getPacks_name().get(0));
        assertNull(kids.getLivePath());

        // a purchase of the pack (the SKU under the app's hidden key) unlocks its channel only
        JSONArray purchases = new JSONArray().put(new JSONObject().put("", "pack_kids").put("token", "purchase-token"));
        // Reloading with one purchase recomputes availability: 104 flips to 1, 105 stays 0, and
        // the pack looked up by 1 becomes paid.
        loadPlaylist(purchases);
        assertEquals(1, Channels.getInstance().getChannels().get(104L).getAvailable());
        assertEquals(0, Channels.getInstance().getChannels().get(105L).getAvailable());
        assertTrue(PacksSubs.getInstance().getPacks().get(1).getPaid());
    }

    @Test
    public void regionKeepsOnlyItsOwnRegionalChannel() {
        // The region has to be set before the download, and the finally block resets it to null so
        // later tests load without a region even if the download throws.
        SettingsData.getInstance().setiReg("2");
        try {
            loadPlaylist(new JSONArray());
        } finally {
            SettingsData.getInstance().setiReg(null);
        }
        assertTrue(Channels.getInstance().getChannels().containsKey(202L));
        assertFalse(Channels.getInstance().getChannels().containsKey(201L));
    }

    @Test
    public void programmeGuideOfChannelAndDay() {
        // Called before loading so the guide times asserted at the end do not depend on an hour
        // difference.
        DateClass.initIgnoreHoursDifference(true);
        loadPlaylist(new JSONArray());
        Channel channel = Channels.getInstance().getChannels().get(101L);
        List<Long> loaded = new ArrayList<>();
        // Both buses add to one list, so its size counts loads of either kind: 1 after today's
        // guide, 2 after the full guide.
        Disposable today = TelecastBus.getInstance().getTodayTelecastLoadedEvent().subscribe(loaded::add);
        Disposable all = TelecastBus.getInstance().getTelecastLoadedObservable().subscribe(loaded::add);

        channel.loadTodayTeleprogramm();
        await(() -> loaded.size() == 1);
        assertEquals(Channel.State.LOADED, channel.getTodayState());
        assertEquals(6, channel.getTodayTeleprogramm().getData().size());
        assertNotNull(channel.getOnlineTeleprogramm());

        channel.loadTeleprogramm();
        await(() -> loaded.size() == 2);
        // Disposed once both loads are counted, so later loads in other tests do not add to this
        // list.
        today.dispose();
        all.dispose();
        assertEquals(Channel.State.LOADED, channel.getAllDaysState());
        assertEquals(7 + 2, channel.getTeleprogramms().size()); // archive depth, today, tomorrow
        assertTrue(channel.isToday());
        // The seven archive days take indexes 0 to 6, so today is index 7.
        assertEquals(7, channel.getCurrentDay());
        assertEquals("00:00 - 06:00", channel.getTeleprogramms().get(0).getData().get(0).getTimeText());
    }

    @Test
    public void guideOfChannelWithoutEpgFails() {
        loadPlaylist(new JSONArray());
        // Channel 106 has no guide, yet the today event still fires and ends the await; the state
        // stays NOT_LOADED and no guide is kept.
        Channel channel = Channels.getInstance().getChannels().get(106L);
        List<Long> loaded = new ArrayList<>();
        Disposable today = TelecastBus.getInstance().getTodayTelecastLoadedEvent().subscribe(loaded::add);
        channel.loadTodayTeleprogramm();
        await(() -> !loaded.isEmpty());
        today.dispose();
        assertEquals(Channel.State.NOT_LOADED, channel.getTodayState());
        assertNull(channel.getTodayTeleprogramm());
    }

    @Test
    public void registerThenLoginAndWrongPasswordRefused() {
        AtomicReference<String> registered = new AtomicReference<>();
        // Callbacks join success and data as "true:..." or "false:message"; a second registration
        // of the same email is refused with the server's text, and login accepts only the
        // registered password.
        RegisterClass.connectRegister((success, data) -> registered.set(success + ":" + data), "viewer@example.com", "secret1");
        assertTrue(await(registered).startsWith("true:"));

        AtomicReference<String> taken = new AtomicReference<>();
        RegisterClass.connectRegister((success, data) -> taken.set(success + ":" + data), "viewer@example.com", "other");
        assertEquals("false:Этот email уже зарегистрирован", await(taken));

        AtomicReference<String> login = new AtomicReference<>();
        RegisterClass.connectLogin((success, data) -> login.set(success + ":" + data), "viewer@example.com", "secret1");
        assertTrue(await(login).startsWith("true:"));

        AtomicReference<String> wrong = new AtomicReference<>();
        RegisterClass.connectLogin((success, data) -> wrong.set(success + ":" + data), "viewer@example.com", "secret2");
        assertEquals("false:Неверный email или пароль", await(wrong));
    }

    @Test
    public void reportReachesServer() {
        SendReport.sendReport(RuntimeEnvironment.getApplication(), "menu", "no picture", "viewer@example.com", 2);
        await(() -> !rule.server.recorded("report").isEmpty());
        // The fields arrive joined by "|", with the numeric argument 2 recorded as "2.0".
        assertEquals("menu|no picture|viewer@example.com|2.0", rule.server.recorded("report").get(0));
    }

    @Test
    public void serverDownFailsPlaylistAndSettingsFallBackToCache() {
        AtomicReference<String> settings = new AtomicReference<>();
        // With the server up, settings load with a null error.
        DataUtils.downloadClientSettings((success, error) -> settings.set(success + ":" + error));
        assertEquals("true:null", await(settings));

        // After stop() the playlist fails, while settings still report success with "cashed" as
        // the error text, since the first call left a copy to fall back on.
        rule.server.stop();
        assertEquals("false", loadPlaylist(new JSONArray())[0]);
        AtomicReference<String> cached = new AtomicReference<>();
        DataUtils.downloadClientSettings((success, error) -> cached.set(success + ":" + error));
        assertEquals("true:cashed", await(cached));
    }

    @Test
    public void unknownPlaylistTokenIsAnHttpError() {
        // commit() writes the forged token synchronously before the download, which then fails
        // with "HTTP 403"; getNewToken replaces it, after which the same download succeeds.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("playlist_token", "forged").commit();
        String[] result = loadPlaylist(new JSONArray());
        assertEquals("false", result[0]);
        assertEquals("HTTP 403", result[1]);

        AtomicReference<Boolean> token = new AtomicReference<>();
        DataUtils.getNewToken((success, error) -> token.set(success));
        assertTrue(await(token));
        assertEquals("true", loadPlaylist(new JSONArray())[0]);
    }
}
