package com.valsarex.limeAR;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.IBinder;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.ui.PlayerView;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.PlayStoreBillingService;

import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.Preferences.SharedPrefManager;
import com.valsarex.limeAR.RegisterFolder.RegisterClass;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import org.json.JSONArray;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import limear.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: runs the stub server in-process on a free port, points the app's requests at
 * it, and installs the store's billing stand-in (unpaid) as the device's billing service.
 */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("limear.server", server.baseUrl());
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // a new process: the app's in-memory settings as at start
        DateClass.setRestartPlaylist(false);
        ThemesAppSetting.getInstance().setiThemes("0");
        SettingsData.getInstance().setiReg(null);
        installStore(new PlayStoreBillingService());
    }

    /** Makes the given binder the device's store billing service. */
    public static void installStore(IBinder store) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(PlayStoreBillingService.BIND_ACTION).setPackage(PlayStoreBillingService.PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PlayStoreBillingService.PACKAGE;
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PlayStoreBillingService.PACKAGE, "BillingService"), store);
    }

    @Override
    protected void after() {
        System.clearProperty("limear.server");
        server.stop();
    }

    /**
     * The device's video decoder and display, which the host has no real ones of: an H.264 decoder
     * that hands its input on, and a surface for the player's frames.
     */
    public static void installVideoDecoder() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)).setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("host.avc.decoder", new ShadowMediaCodec.CodecConfig(64_000, 64_000, (in, out) -> out.put(in)));
        MediaCodecUtil.clearDecoderInfoCache();
    }

    public static void showOnDisplay(PlayerView view) {
        ((SimpleExoPlayer) view.getPlayer()).setVideoSurface(new Surface(new SurfaceTexture(false)));
    }

    /** Loads the playlist as the start screen does (no purchases, Moscow time). */
    public static void loadPlaylist() {
        DateClass.initIgnoreHoursDifference(true);
        PacksSubs.getInstance().setSubPack(new ArrayList<>()); // the unpaid store owns no pack
        AtomicReference<Boolean> done = new AtomicReference<>();
        DataUtils.downloadClientSettings((success, error) ->
                DataUtils.downloadPlaylist(false, new JSONArray(), (ok, message) -> done.set(ok)));
        assertTrue("playlist", await(done));
    }

    /** Opens the channel list with the loaded playlist. */
    public static ChannelsActivity openChannelList() {
        ChannelsActivity list = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps a channel's row in the list's first tab and starts the activity the tap asks for. */
    public static Activity tapChannel(ChannelsActivity list, long channelId) {
        ListView rows = list.findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItemId(i) == channelId) {
                rows.performItemClick(rows.getChildAt(i), i, channelId);
                break;
            }
        }
        Intent started = shadowOf(list).getNextStartedActivity();
        assertTrue("no activity started", started != null);
        try {
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Loads the playlist, opens the channel list and taps a channel's row. */
    public static VideoViewActivity openPlayer(long channelId) {
        loadPlaylist();
        return (VideoViewActivity) tapChannel(openChannelList(), channelId);
    }

    /** Registers a user at the server and keeps the token, as a signed-in app does. */
    public static void signIn(String email) {
        AtomicReference<String> token = new AtomicReference<>();
        RegisterClass.connectRegister((success, data) -> token.set(data), email, "secret1");
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userToken(await(token));
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a callback's value. */
    public static <T> T await(AtomicReference<T> value) {
        await(() -> value.get() != null);
        return value.get();
    }
}
