/*
 * Checks player features of VideoViewActivity against the ServerRule test server: the native and
 * web players, the floating window of PlayerWindowedService, casting with no device, the ad step
 * before playback, and viewing statistics pings. Tests open the player through ServerRule helpers,
 * then wait with await for server recordings or player state, or run Robolectric's main looper
 * forward to expire timers. Recordings are read per endpoint ("monit", "vitrina", "mediascope")
 * and parsed with regular expressions in adRequests and assertViews. sendInOrder limits OkHttp to
 * one request at a time so those recordings arrive in the order they are sent.
 */
package com.valsarex.limeAR;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valsarex.limeAR.Advertising.VideoAdsPrefs;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.HttpsConnects.OkHttpClientWrapper;
import com.valsarex.limeAR.VideoPlayer.NativeVideoPlayer.NativeVideoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.NativeVideoPlayer.NativeVideoView;
import com.valsarex.limeAR.VideoPlayer.PlayerWindowedService;
import com.valsarex.limeAR.VideoPlayer.VideoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.WebViewPlayer.WebViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.valsarex.limeAR.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void nativePlayerPlaysTheVariantTheParserPicks() {
        // Committed before opening so the activity picks the native fragment when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("player", "native").commit();
        VideoViewActivity activity = ServerRule.openPlayer(101);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG) instanceof NativeVideoPlayerFragment);
        NativeVideoView video = activity.findViewById(R.id.surfaceView);
        // The URI is set asynchronously after the playlist variant is chosen, so wait for it
        // before checking its path.
        await(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().endsWith("/live/101/1.m3u8"));
    }

    @Test
    public void webChannelOpensItsPage() {
        VideoViewActivity activity = ServerRule.openPlayer(107);
        WebViewFragment web = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
        assertNotNull(web.getView());
        WebView page = web.getView().findViewById(R.id.iframe_web_view);
        assertEquals(rule.server.baseUrl() + "/web/107", shadowOf(page).getLastLoadedUrl());
        WebViewClient engine = shadowOf(page).getWebViewClient(); // the page redirects once, then loads
        // The shadow WebView loads nothing, so the client's callbacks are called by hand: a start
        // at the URL, a second start at the redirected URL with a trailing slash, then finished.
        engine.onPageStarted(page, rule.server.baseUrl() + "/web/107", null);
        engine.onPageStarted(page, rule.server.baseUrl() + "/web/107/", null);
        engine.onPageFinished(page, rule.server.baseUrl() + "/web/107/");
        // Eight simulated seconds let any delayed message step run, after which the message view
        // must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, activity.findViewById(R.id.video_message).getVisibility());
    }

    @Test
    public void pictureInPictureWindowAndBack() throws InterruptedException {
        VideoViewActivity activity = ServerRule.openPlayer(101);
        // Waits until the ExoPlayer instance exists and is ready before tapping the window button.
        await(() -> ((PlayerView) activity.findViewById(R.id.exo_player_view)).getPlayer() != null
                && ((PlayerView) activity.findViewById(R.id.exo_player_view)).getPlayer().getPlaybackState() == Player.STATE_READY);
        // Without overlay permission the first tap opens the system overlay settings instead of a
        // window.
        activity.findViewById(R.id.pip_button).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.pip_button).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        while (service != null && service.getComponent() == null) service = shadowOf(activity).getNextStartedService();
        assertEquals(PlayerWindowedService.class.getName(), service.getComponent().getClassName());
        // Building from that intent gives the service the same extras, and startCommand runs its
        // start path, which adds views to the window manager.
        PlayerWindowedService window = Robolectric.buildService(PlayerWindowedService.class, service).create().startCommand(0, 1).get();
        WindowManager windowManager = (WindowManager) window.getSystemService(Context.WINDOW_SERVICE);
        ImageView full = null; // the window's controls: full, play/pause, close
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Only the first shown view holding a clickable image sets full; later matches are
            // ignored.
            if (full == null) full = findFirstImage(shown);
        }
        full.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started activities until one targets VideoViewActivity; back stays null if none
        // does, failing the assertion below.
        while (back != null && (back.getComponent() == null || !VideoViewActivity.class.getName().equals(back.getComponent().getClassName()))) {
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(back);

        // a window whose stream can't be loaded keeps its failed player instead of rebuilding it again and again
        window.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putString("url_on_window", rule.server.baseUrl() + "/live/999/1.m3u8").commit();
        // Created without an intent, this service plays the URL stored above, which points at
        // channel 999.
        PlayerWindowedService failing = Robolectric.buildService(PlayerWindowedService.class).create().get();
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(failing.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view added belongs to this second service.
        View broken = shown.get(shown.size() - 1);
        // Each round advances one simulated second and sleeps 100 ms of real time, so both looper
        // timers and background loading move on; at most 20 rounds before the assertion.
        for (int second = 0; second < 20 && ((PlayerView) findFirst(broken, PlayerView.class)).getPlayer().getPlayerError() == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player's own retries come first
            Thread.sleep(100);
        }
        assertNotNull(((PlayerView) findFirst(broken, PlayerView.class)).getPlayer().getPlayerError());
    }

    private static ImageView findFirstImage(View view) {
        return (ImageView) findFirst(view, ImageView.class);
    }

    private static View findFirst(View view, Class<?> type) {
        // Matches the exact class, not subclasses, and for ImageView also requires a click
        // listener so decorative images are skipped; the search is depth-first in child order and
        // returns null when nothing matches.
        if (view.getClass() == type && (type != ImageView.class || view.hasOnClickListeners())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void castFindsNoDeviceAndPlaybackStaysLocal() {
        VideoViewActivity activity = ServerRule.openPlayer(101);
        // With no cast device, cast is off, the button is dimmed to alpha 0.7 and the local player
        // fragment stays resumed, while the expanded controls activity finishes itself at once.
        assertTrue(activity.isCastOff());
        assertEquals(0.7f, activity.findViewById(R.id.cast_button).getAlpha(), 0.001);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG).isResumed());
        assertTrue(Robolectric.buildActivity(CastExpandedControlsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void adStepWalksItsOrderOrTimesOutToContent() {
        // Ad pings must go out in order so the recorded request order mirrors the order sources
        // are tried.
        sendInOrder();
        ServerRule.loadPlaylist();
        // As the recordings below show, live playback tries the second list's order and an archive
        // programme the first's; the null third argument leaves no preload.
        VideoAdsPrefs.getInstance().setAdsArray(new ArrayList<>(Arrays.asList("yandex", "ima")),
                new ArrayList<>(Arrays.asList("ima", "yandex")), null); // no preload: the preroll's requests alone
        // Points the ad parameters at the test server's /ima path, which answers inside the test.
        SettingsData.getInstance().setImaParams(rule.server.baseUrl() + "/ima", null);
        VideoViewActivity activity = (VideoViewActivity) ServerRule.tapChannel(ServerRule.openChannelList(), 101);
        assertEquals(Arrays.asList("ima", "yandex"), adRequests(2)); // every source failed: then the channel plays
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));
        // Day 6 is the day before today, so this opens an archive programme and triggers the
        // archive order.
        activity.showEpg(6, 1); // an archive programme: the archive order
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ima", "yandex", "yandex", "ima"), adRequests(4));

        // offline, the ad SDK never answers: after its five seconds the channel plays all the same
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        VideoViewActivity offline = (VideoViewActivity) ServerRule.tapChannel(ServerRule.openChannelList(), 102);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the tap, with no network, no player fragment exists yet: the ad step is
        // still waiting.
        assertEquals(null, offline.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));
        // Five simulated seconds end the wait, and the player fragment is added even though no ad
        // answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(offline.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));
    }

    /** The pings reach the server one at a time, in the order they are sent. */
    private static void sendInOrder() {
        // One request at a time makes OkHttp's dispatcher queue the rest in call order.
        OkHttpClientWrapper.getInstance().getOkHttpClient().dispatcher().setMaxRequests(1);
    }

    /** The sources of the first ad requests that the server recorded. */
    private List<String> adRequests(int count) {
        // Counts "monit" pings containing "adsst:request"; the source is the text after "adstp:"
        // up to the next colon, so "...adstp:abc:..." yields "abc".
        await(() -> rule.server.recorded("monit").stream().filter(p -> p.contains("adsst:request")).count() >= count);
        return rule.server.recorded("monit").stream().filter(p -> p.contains("adsst:request"))
                .map(p -> p.replaceAll(".*adstp:([^:]+).*", "$1")).limit(count).collect(Collectors.toList());
    }

    @Test
    public void viewingStatisticsReachTheServer() {
        sendInOrder();
        VideoViewActivity activity = ServerRule.openPlayer(130);
        await(() -> !rule.server.recorded("vitrina").isEmpty());
        // The first vitrina ping is the start on channel 130.
        assertTrue(rule.server.recorded("vitrina").get(0).contains("channel_id=ch130"));
        // event_dt is URL-decoded and must parse as an ISO-8601 instant within 60 seconds of now.
        String time = Uri.decode(rule.server.recorded("vitrina").get(0).replaceAll(".*event_dt=([^&]*).*", "$1"));
        assertTrue(time, Math.abs(Duration.between(Instant.parse(time), Instant.now()).getSeconds()) < 60);
        await(() -> rule.server.recorded("monit").stream().anyMatch(p -> p.contains("vcid:130") && p.contains("player:exo")));
        await(() -> rule.server.recorded("mediascope").stream().anyMatch(p -> p.contains("catid:35") && p.contains("vcid:12388")));

        // each view started gets its STOP before the next: another channel, archive, live, the next channel, leaving
        activity.switchToChannel(101);
        // Index 0 was the start on ch130; each switch adds a stop then a start, so checks begin at
        // 1, 3, 5 and 7, and leaving adds only a stop at 9.
        assertViews(1, "stop live ch130", "start live ch101");
        activity.showEpg(6, 1);
        assertViews(3, "stop live ch101", "start archive ch101");
        // getCurrentPos gives today's programme airing now, so this returns to live.
        activity.showEpg(7, Channels.getInstance().getChannels().get(101L).getCurrentPos());
        assertViews(5, "stop archive ch101", "start live ch101");
        activity.channelUp();
        assertViews(7, "stop live ch101", "start live ch102");
        activity.onPause();
        assertViews(9, "stop live ch102");
    }

    /** The vitrina pings after the first {@code from}, as "event mode channel". */
    private void assertViews(int from, String... views) {
        await(() -> rule.server.recorded("vitrina").size() >= from + views.length);
        // The regex needs channel_id, mode_view and event_type in that order:
        // "channel_id=ch101&...mode_view=2&...event_type=1" becomes "1 2 ch101", then "start
        // archive ch101"; event 1 is start and 2 stop, mode 1 is live and 2 archive.
        List<String> got = rule.server.recorded("vitrina").subList(from, from + views.length).stream()
                .map(p -> p.replaceAll(".*channel_id=([^&]*).*mode_view=(\\d).*event_type=(\\d).*", "$3 $2 $1")
                        .replaceFirst("^1", "start").replaceFirst("^2", "stop").replace(" 1 ", " live ").replace(" 2 ", " archive "))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(views), got);
    }
}
