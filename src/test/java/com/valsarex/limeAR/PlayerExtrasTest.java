package com.valsarex.limeAR;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("player", "native").commit();
        VideoViewActivity activity = ServerRule.openPlayer(101);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG) instanceof NativeVideoPlayerFragment);
        NativeVideoView video = activity.findViewById(R.id.surfaceView);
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
    }

    @Test
    public void pictureInPictureWindowAndBack() {
        VideoViewActivity activity = ServerRule.openPlayer(101);
        await(() -> ((PlayerView) activity.findViewById(R.id.exo_player_view)).getPlayer() != null
                && ((PlayerView) activity.findViewById(R.id.exo_player_view)).getPlayer().getPlaybackState() == Player.STATE_READY);
        activity.findViewById(R.id.pip_button).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.pip_button).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        while (service != null && service.getComponent() == null) service = shadowOf(activity).getNextStartedService();
        assertEquals(PlayerWindowedService.class.getName(), service.getComponent().getClassName());
        PlayerWindowedService window = Robolectric.buildService(PlayerWindowedService.class, service).create().startCommand(0, 1).get();
        WindowManager windowManager = (WindowManager) window.getSystemService(Context.WINDOW_SERVICE);
        ImageView full = null; // the window's controls: full, play/pause, close
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (full == null) full = findFirstImage(shown);
        }
        full.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (back != null && (back.getComponent() == null || !VideoViewActivity.class.getName().equals(back.getComponent().getClassName()))) {
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(back);
    }

    private static ImageView findFirstImage(View view) {
        if (view.getClass() == ImageView.class && view.hasOnClickListeners()) return (ImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findFirstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void castFindsNoDeviceAndPlaybackStaysLocal() {
        VideoViewActivity activity = ServerRule.openPlayer(101);
        assertTrue(activity.isCastOff());
        assertEquals(0.7f, activity.findViewById(R.id.cast_button).getAlpha(), 0.001);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG).isResumed());
        assertTrue(Robolectric.buildActivity(CastExpandedControlsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void adStepGivesUpOrTimesOutToContent() {
        ServerRule.loadPlaylist();
        ChannelsActivity list = ServerRule.openChannelList();
        VideoViewActivity activity = (VideoViewActivity) ServerRule.tapChannel(list, 101);
        await(() -> rule.server.recorded("monit").stream().anyMatch(p -> p.contains("adsst:request") && p.contains("adstp:yandex")));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));

        // offline, the ad SDK never answers: after its five seconds the channel plays all the same
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        VideoViewActivity offline = (VideoViewActivity) ServerRule.tapChannel(list, 102);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, offline.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(offline.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));
    }

    @Test
    public void viewingStatisticsReachTheServer() {
        VideoViewActivity activity = ServerRule.openPlayer(130);
        await(() -> !rule.server.recorded("vitrina").isEmpty());
        assertTrue(rule.server.recorded("vitrina").get(0).contains("channel_id=ch130"));
        await(() -> rule.server.recorded("monit").stream().anyMatch(p -> p.contains("vcid:130") && p.contains("player:exo")));
        await(() -> rule.server.recorded("mediascope").stream().anyMatch(p -> p.contains("catid:35") && p.contains("vcid:12388")));
        activity.onPause();
        await(() -> rule.server.recorded("vitrina").stream().anyMatch(p -> p.contains("event_type=2")));
    }
}
