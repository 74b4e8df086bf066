/*
 * Robolectric tests of the player screen against the stub server. Most open a channel through
 * ServerRule.openPlayer, which loads the playlist, opens the channel list, taps the channel's row
 * and builds the activity that the tap started. They then cover playback controls and quality, the
 * programme guide and archive, archive depth, player choice, the offer for an unbought pack, the
 * sleep timer and the reload of an expired playlist. watchChannel installs ServerRule's host
 * decoder, which copies input to output, and a SurfaceTexture surface, so ExoPlayer can reach the
 * ready state. Channel data is read from the Channels singleton filled by the playlist load.
 */
package com.valsarex.limeAR;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.Preferences.AspectRatioCannelsPreferences;
import com.valsarex.limeAR.Subscriptions.PlayerSubscriptonFragment;
import com.valsarex.limeAR.Subscriptions.SubsPacksFragment;
import com.valsarex.limeAR.VideoPlayer.ExoVideoPlayer.ExoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.NativeVideoPlayer.NativeVideoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.VideoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.WebViewPlayer.WebViewFragment;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwithFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.valsarex.limeAR.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns null until the player fragment has created its player, so awaits check for null
     * before reading state.
     */
    private static SimpleExoPlayer exo(VideoViewActivity activity) {
        PlayerView view = activity.findViewById(R.id.exo_player_view);
        return (SimpleExoPlayer) view.getPlayer();
    }

    @Test
    public void watchChannel() {
        // Installed before the player is built and the codec cache cleared, so ExoPlayer finds the
        // host H.264 decoder.
        ServerRule.installVideoDecoder();
        // A device brightness of 102 out of 255 is about 0.4, the value the window is expected to
        // copy.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        VideoViewActivity activity = ServerRule.openPlayer(101);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.01f); // no brightness of its own: the device's
        await(() -> exo(activity) != null && exo(activity).getPlaybackState() == Player.STATE_READY);
        // Gives the player a surface so decoded frames have somewhere to go.
        ServerRule.showOnDisplay(activity.findViewById(R.id.exo_player_view));
        assertEquals("Первый тестовый", ((TextView) activity.findViewById(R.id.channelName)).getText().toString());
        Channel channel = Channels.getInstance().getChannels().get(101L);
        TextView programme = activity.findViewById(R.id.telecastTitle);
        // The header shows the title of the programme currently on air, once the guide has loaded.
        await(() -> channel.getOnlineTeleprogramm() != null
                && programme.getText().toString().equals(channel.getOnlineTeleprogramm().getTitle()));

        // quality: the stream's variants (automatic, low, medium, high); choosing one plays it
        LinearLayout qualities = activity.findViewById(R.id.group_quality);
        // One entry per variant, including automatic; the list is built after the stream's
        // manifest arrives.
        await(() -> qualities.getChildCount() == 4);
        qualities.getChildAt(0).performClick(); // listed from the last: "Высокое"
        // The high variant is the one encoded at 2,500,000 bit/s.
        await(() -> exo(activity).getVideoFormat() != null && exo(activity).getVideoFormat().bitrate == 2_500_000);

        // The play button toggles playWhenReady: the first click pauses and the second resumes.
        activity.findViewById(R.id.mediacontrollerplay).performClick();
        assertFalse(exo(activity).getPlayWhenReady());
        activity.findViewById(R.id.mediacontrollerplay).performClick();
        assertTrue(exo(activity).getPlayWhenReady());

        // Fullscreen hides the header, and a second click brings it back.
        activity.findViewById(R.id.mediacontrollerfullscreen).performClick();
        assertTrue(activity.isFullscreenState());
        assertEquals(View.GONE, activity.findViewById(R.id.header_container).getVisibility());
        activity.findViewById(R.id.lock_button).performClick(); // the lock hides the controls, not itself
        assertEquals(View.GONE, activity.findViewById(R.id.video_controls).getVisibility());
        assertTrue(activity.findViewById(R.id.lock_button).isShown());
        activity.findViewById(R.id.lock_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controls).getVisibility());
        activity.findViewById(R.id.mediacontrollerfullscreen).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_container).getVisibility());

        activity.findViewById(R.id.only_sound_button).performClick();
        // Audio-only mode switches the path to the channel's audio playlist.
        assertTrue(activity.getPath().endsWith("/live/101/a.m3u8"));

        // Channel up moves from 101 to the next channel in the list, 102.
        activity.findViewById(R.id.channel_up_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, activity.getChannelId());
        assertEquals("Второй тестовый", ((TextView) activity.findViewById(R.id.channelName)).getText().toString());
        // Two steps down go from 102 to 101 and then wrap past the first channel.
        activity.findViewById(R.id.channel_down_button).performClick();
        activity.findViewById(R.id.channel_down_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(202, activity.getChannelId()); // before the first: the last of the list

        // crop and aspect: the panels' choices resize the picture and are kept for the channel
        View aspects = activity.findViewById(R.id.aspect_panel);
        // The crop panel's "По ширине" entry maps to the fixed-width resize mode.
        clickText(activity.findViewById(R.id.crop_panel), "По ширине");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, ((PlayerView) activity.findViewById(R.id.exo_player_view)).getResizeMode());
        clickText(aspects, "4:3");
        // Aspect choices are stored per channel id as a string key; "4:3" is stored as 1.
        assertEquals(1, new AspectRatioCannelsPreferences(activity).getAspectRatio("202"));
    }

    /**
     * Searches only the panel's direct children and clicks the first TextView whose text matches
     * exactly; nested views are not searched.
     */
    private static void clickText(View panel, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) panel;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no child carries the text, so a renamed label cannot pass silently.
        throw new AssertionError("no " + text);
    }

    @Test
    public void programmeGuidePlaysArchiveAndGoesLive() {
        VideoViewActivity activity = ServerRule.openPlayer(101);
        ViewPager days = activity.findViewById(R.id.pager);
        // Nine day pages: seven archive days, today at page 7, and one page after it.
        await(() -> days.getAdapter() != null && days.getAdapter().getCount() == 9);
        Channel channel = Channels.getInstance().getChannels().get(101L);
        assertEquals(7, days.getCurrentItem()); // today, after seven archive days

        days.setCurrentItem(6); // yesterday
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the day fragment for page 6 by its "object" argument among the child fragments of
        // the guide fragment, since the pager may hold several days at once.
        ListView rows = activity.getSupportFragmentManager().findFragmentByTag(TelecastSwithFragment.TAG).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.list_view) != null && f.getArguments() != null
                        && f.getArguments().getInt("object") == 6)
                .findFirst().get().getView().findViewById(R.id.list_view);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The guide item behind row 1 of page 6, whose start time is put into the archive URL.
        TeleprogrammItem item = channel.getTeleprogramms().get(6).getData().get(1);
        assertFalse(activity.isTlsOnline());
        // Archive playback appends the programme's begin time to the archive path as the start
        // parameter.
        assertEquals(channel.getArchivePath() + "?start=" + item.getBegin(), activity.getPath());
        assertEquals(6, activity.getPlayingProgramDay());

        // Choosing the current position on today's page returns to the live stream.
        activity.showEpg(7, channel.getCurrentPos()); // the programme on air
        assertTrue(activity.isTlsOnline());
        assertEquals(channel.getLivePath(), activity.getPath());
    }

    @Test
    public void archiveDepthAndPlayerChoice() {
        ServerRule.loadPlaylist();
        Channel channel = Channels.getInstance().getChannels().get(102L); // three days of archive
        // Times are in seconds, the unit the guide items use.
        long now = System.currentTimeMillis() / 1000;
        TeleprogrammItem twoDaysAgo = item(now - TimeUnit.DAYS.toSeconds(2), now - TimeUnit.DAYS.toSeconds(2) + 3600);
        TeleprogrammItem fourDaysAgo = item(now - TimeUnit.DAYS.toSeconds(4), now - TimeUnit.DAYS.toSeconds(4) + 3600);
        TeleprogrammItem later = item(now + 3600, now + 7200);
        // Two days back lies inside channel 102's three-day archive; four days back and a future
        // item do not.
        assertTrue(VideoViewActivity.isInArchive(channel, twoDaysAgo, now));
        assertFalse(VideoViewActivity.isInArchive(channel, fourDaysAgo, now));
        assertFalse(VideoViewActivity.isInArchive(channel, later, now));
        // The same two-day-old item is not in the archive of channel 130.
        assertFalse(VideoViewActivity.isInArchive(Channels.getInstance().getChannels().get(130L), twoDaysAgo, now));

        VideoViewActivity activity = (VideoViewActivity) ServerRule.tapChannel(ServerRule.openChannelList(), 101);
        // With no player setting stored, a stream channel gets the ExoPlayer fragment.
        assertTrue(activity.choosePlayerFragment() instanceof ExoPlayerFragment);
        // commit() writes at once, so the next choice sees "native".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("player", "native").commit();
        assertTrue(activity.choosePlayerFragment() instanceof NativeVideoPlayerFragment);
        activity.switchToChannel(107); // a web channel
        assertTrue(activity.choosePlayerFragment() instanceof WebViewFragment);
        activity.switchToChannel(105); // a pack not bought
        assertTrue(activity.choosePlayerFragment() instanceof PlayerSubscriptonFragment);
    }

    /**
     * Parses JSON with Gson so the item's fields are set without setters; begin and end are
     * seconds.
     */
    private static TeleprogrammItem item(long begin, long end) {
        return new com.google.gson.Gson().fromJson("{\"title\":\"t\",\"begin\":" + begin + ",\"end\":" + end + "}", TeleprogrammItem.class);
    }

    @Test
    public void unboughtPackShowsOfferAndPurchaseIsRefused() {
        VideoViewActivity activity = ServerRule.openPlayer(104);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.video_container);
        assertTrue(fragment instanceof PlayerSubscriptonFragment);
        // Each text colour must differ from the background colour, so the offer's text stays
        // visible.
        int back = ((ColorDrawable) fragment.getView().getBackground()).getColor();
        for (int id : new int[]{R.id.channel_name, R.id.text, R.id.packs}) {
            assertNotEquals(back, ((TextView) fragment.getView().findViewById(id)).getCurrentTextColor());
        }
        activity.findViewById(R.id.subscribe_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubsPacksFragment packs = (SubsPacksFragment) activity.getSupportFragmentManager().findFragmentByTag(SubsPacksFragment.TAG);
        ListView list = packs.getView().findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        // Only one pack offers this channel.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Keeps only the text between the quotes, so "Пакет \"Детский\"" gives "Детский".
        assertEquals("Детский", ((TextView) offer.findViewById(R.id.name_sub)).getText().toString().replaceAll(".*\"(.*)\".*", "$1"));
        offer.findViewById(R.id.sub_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Подписки недоступны", ShadowToast.getTextOfLatestToast());

        // the screen turns before the packs are listed: they are listed all the same
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected and never run, so the packs list is still loading when the
        // screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<VideoViewActivity> turned = Robolectric.buildActivity(VideoViewActivity.class, activity.getIntent()).setup();
        turned.get().findViewById(R.id.subscribe_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tasks run at once again, so the recreated screen can load its packs itself; the held
        // tasks are dropped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        turned.recreate();
        ListView listed = turned.get().getSupportFragmentManager().findFragmentByTag(SubsPacksFragment.TAG).getView().findViewById(R.id.listView);
        await(() -> listed.getAdapter() != null);
    }

    @Test
    public void sleepTimerCountsDownAndStopsOrCancels() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("sleep_time_usage", true).putInt("sleep_time_value", 10).commit();
        VideoViewActivity activity = ServerRule.openPlayer(101);
        // Ten minutes of looper time bring up the countdown dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Dialog countdown = activity.sleepDialog;
        assertTrue(countdown.isShowing());
        countdown.findViewById(R.id.sleep_cancel).performClick();
        assertFalse(countdown.isShowing());
        // Cancelling keeps the player open.
        assertFalse(activity.isFinishing());

        // Pausing and resuming starts the timer again, so another ten minutes show the dialog once
        // more.
        activity.onPause();
        activity.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        TextView minutes = activity.sleepDialog.findViewById(R.id.sleep_minutes);
        // Ticks are run by hand: the first brings the shown count to "0" and the next one finishes
        // the activity.
        SleepTimerTask tick = new SleepTimerTask(new HideBarUiVisibilityListener(activity, activity.getWindow().getDecorView()), minutes);
        tick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", minutes.getText().toString());
        tick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredPlaylistReloadsAndBackLeaves() {
        ServerRule.loadPlaylist();
        ChannelsActivity list = ServerRule.openChannelList();
        // A validity time of zero lies in the past, so opening a channel must first reload the
        // playlist.
        SettingsData.getInstance().setValid_time(0); // the playlist's validity has passed
        VideoViewActivity expired = (VideoViewActivity) ServerRule.tapChannel(list, 102);
        // The expired screen finishes and restarts the player for the same channel.
        await(expired::isFinishing);
        Intent restart = shadowOf(expired).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(102, restart.getLongExtra(VideoViewActivity.CHANNEL_ID, 0));
        // The reload sets a validity time in the future.
        assertTrue(SettingsData.getInstance().getValid_time() > System.currentTimeMillis());

        VideoViewActivity activity = (VideoViewActivity) ServerRule.tapChannel(ServerRule.openChannelList(), 101);
        // Back on the player leaves the screen rather than stepping back inside it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
