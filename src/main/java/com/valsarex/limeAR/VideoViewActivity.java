package com.valsarex.limeAR;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.valsarex.limeAR.Advertising.AdVideoBlocking;
import com.valsarex.limeAR.Advertising.ApdExitFls;
import com.valsarex.limeAR.Advertising.BackgroundAdManager;
import com.valsarex.limeAR.Advertising.IForegroundLoader;
import com.valsarex.limeAR.Advertising.ImaForegroundLoader;
import com.valsarex.limeAR.Advertising.SettingsAds;
import com.valsarex.limeAR.Advertising.VideoAdsPrefs;
import com.valsarex.limeAR.Advertising.YandexAdFragment;
import com.valsarex.limeAR.Advertising.YandexForegroundLoader;
import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Analytics.TimesOfDay;
import com.valsarex.limeAR.Analytics.VitrinaRequest;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.ComponentFiles.Encryption;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.Data.Teleprogramm.Teleprogramm;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.InAppBillingUtil.IabHelper;
import com.valsarex.limeAR.Subscriptions.PlayerSubscriptonFragment;
import com.valsarex.limeAR.Subscriptions.SubsPacksFragment;
import com.valsarex.limeAR.Utils.NetworkUtil;
import com.valsarex.limeAR.VideoPlayer.Cast.CastCallbacks;
import com.valsarex.limeAR.VideoPlayer.Cast.CastSessionManagerListener;
import com.valsarex.limeAR.VideoPlayer.ExoVideoPlayer.ExoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.IEventReceiverManager;
import com.valsarex.limeAR.VideoPlayer.NativeVideoPlayer.NativeVideoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.VideoPlayerFragment;
import com.valsarex.limeAR.VideoPlayer.WebViewPlayer.WebViewFragment;
import com.valsarex.limeAR.VideoViewFolder.HeaderVideoFragment;
import com.valsarex.limeAR.VideoViewFolder.IVideoView;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwithFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The player screen of one channel: header, the player the settings choose (or the subscription
 * offer for a channel not bought), the programme guide, the sleep timer and playlist reloads.
 */
public class VideoViewActivity extends AppCompatActivity implements IVideoViewActData, IVideoView,
        TelecastSwithFragment.ITelecastSwitchFrg, IEventReceiverManager, YandexAdFragment.IAdVideo,
        IForegroundLoader, SubsPacksFragment.ISubPack, CastCallbacks {

    public static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String LAST_CHANNEL_KEY = "last_player_channel";
    private static final long ON_AIR_CHECK_MS = 30_000;
    private static final int SLEEP_COUNTDOWN_MINUTES = 1;
    private static final int PURCHASE_REQUEST = 10001;
    private static final int VITRINA_MODE_LIVE = 1;
    private static final int VITRINA_MODE_ARCHIVE = 2;
    private static final int VITRINA_EVENT_START = 1;
    private static final int VITRINA_EVENT_STOP = 2;

    /** Whether the app runs on a TV: the guide's rows then get a selector. */
    public static boolean selectedModeTV;

    public interface IEventReceiver {
        void fromFullscreen();
    }

    /** The orientation the screen had before an ad locked it. */
    public static class VideoViewActOrient {
        private static final VideoViewActOrient ourInstance = new VideoViewActOrient();
        private int prevOrient = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        public static VideoViewActOrient getInstance() {
            return ourInstance;
        }

        public int getPrevOrient() {
            return prevOrient;
        }

        public void setPrevOrient(int prevOrient) {
            this.prevOrient = prevOrient;
        }
    }

    int reloadPlaylistCounter;
    Handler reloadPlaylistHandler;
    final Handler sleepTimeHandler = new Handler(Looper.getMainLooper());
    Dialog sleepDialog;
    Handler handlerHideBar;
    VideoPlayerFragment videoPlayerFragment;

    private long channelId;
    private boolean fullscreen;
    private boolean onlySound;
    private boolean tlsOnline = true;
    private TeleprogrammItem playingItem;
    private int playingDay;
    private int playingPos;
    private TeleprogrammItem lastOnAir;
    private boolean scrollToPreLive = true;
    private boolean adStep;
    private List<String> adOrder;
    private int adSource;
    private long viewChannel;
    private int viewMode; // the mode of the view whose START has no STOP yet, 0 if none
    private final VitrinaRequest vitrinaRequest = new VitrinaRequest();
    private long fullscreenSince;
    private final List<IEventReceiver> eventReceivers = new CopyOnWriteArrayList<>();
    private final Handler onAirHandler = new Handler(Looper.getMainLooper());
    private final Runnable onAirCheck = this::checkOnAir;
    private Disposable todayGuideLoaded;
    private Timer sleepTimer;
    private CastSessionManagerListener castSessionManagerListener;
    private IabHelper mHelper;
    private View header;
    private View epg;
    private View placeholder;
    private TextView message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            case 1:
                setTheme(R.style.AppTheme_Dusk);
                break;
            case 2:
                setTheme(R.style.AppTheme_Midnight);
                break;
            default:
                setTheme(R.style.AppTheme_Default);
                break;
        }
        super.onCreate(savedInstanceState);
        AppContext.getInstance().setContext(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        channelId = savedInstanceState != null ? savedInstanceState.getLong(CHANNEL_ID)
                : getIntent().getLongExtra(CHANNEL_ID, prefs.getLong(LAST_CHANNEL_KEY, -1));
        if (Channels.getInstance().getChannels() == null || channel() == null) {
            // the process started here without a playlist: load it from the start screen
            startActivity(new Intent(this, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        if (DateClass.getIgnoreHoursDifference() == null) {
            DateClass.initIgnoreHoursDifference(getString(R.string.value_time_msk).equals(
                    prefs.getString(getString(R.string.pref_key_time), getString(R.string.default_value_time))));
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_view);
        header = findViewById(R.id.header_container);
        epg = findViewById(R.id.epg_container);
        placeholder = findViewById(R.id.video_placeholder);
        message = findViewById(R.id.video_message);

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new HideBarUiVisibilityListener(this, decorView));
        handlerHideBar = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0 && fullscreen) hideSystemBars();
            return true;
        });

        castSessionManagerListener = new CastSessionManagerListener(this);
        castSessionManagerListener.setCastCallbacks(this);
        CastContext.getSharedInstance(this).getSessionManager().addSessionManagerListener(castSessionManagerListener, CastSession.class);

        mHelper = new IabHelper(this, Encryption.decode(new byte[]{}, "") + Encryption.decode(new byte[]{}, ""));
        mHelper.startSetup(result -> {
        });
        if (SettingsAds.getInstance().isShowAds() && VideoAdsPrefs.getInstance().getCachedAds() != null) {
            BackgroundAdManager.getInstance().start(this, findViewById(R.id.ad_container));
        }

        if (savedInstanceState == null) {
            showChannel(channelId);
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG);
            videoPlayerFragment = restored instanceof VideoPlayerFragment ? (VideoPlayerFragment) restored : null;
        }
    }

    @Nullable
    private Channel channel() {
        return Channels.getInstance().getChannels() == null ? null : Channels.getInstance().getChannels().get(channelId);
    }

    /** Shows a channel: live, with its header, its player (or the offer) and its guide. */
    private void showChannel(long id) {
        channelId = id;
        tlsOnline = true;
        playingItem = null;
        lastOnAir = null;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(LAST_CHANNEL_KEY, id).apply();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.header_container, new HeaderVideoFragment(), HeaderVideoFragment.TAG);
        Fragment guide = getSupportFragmentManager().findFragmentByTag(TelecastSwithFragment.TAG);
        if (channelHasEpg()) transaction.replace(R.id.epg_container, new TelecastSwithFragment(), TelecastSwithFragment.TAG);
        else if (guide != null) transaction.remove(guide);
        transaction.commitNow();
        if (prerollDue()) startAdStep();
        else showPlayer();
    }

    /** A preroll comes before a channel that plays, unless ads are off or blocked for a while. */
    private boolean prerollDue() {
        return SettingsAds.getInstance().isShowAds() && channel().getAvailable() == 1
                && !AdVideoBlocking.getAllAdInstance().isBlockRequestPreroll();
    }

    /** Asks the sources of the ad order (archive or online) in turn for a preroll; the channel plays when the step ends. */
    private void startAdStep() {
        viewStatistics(VITRINA_EVENT_STOP);
        adStep = true;
        enablePlaceholder(View.VISIBLE);
        List<String> order = tlsOnline ? VideoAdsPrefs.getInstance().getAdsOnlArray() : VideoAdsPrefs.getInstance().getAdsArhArray();
        adOrder = order == null || order.isEmpty() ? Collections.singletonList("yandex") : order;
        adSource = 0;
        askAdSource();
    }

    private void askAdSource() {
        String source = adOrder.get(adSource);
        String imaUrl = "ima".equals(source) ? SettingsData.getInstance().getUrl_ima() : SettingsData.getInstance().getVast_tag();
        if (source.equals("yandex")) new YandexForegroundLoader(this).loadYandexAd();
        else if (imaUrl != null) new ImaForegroundLoader(this, imaUrl, findViewById(R.id.ad_container)).loadAd(source);
        else adNotLoaded();
    }

    /** The ad step is over (shown, or nothing to show): the channel plays. */
    private void endAdStep() {
        if (!adStep) return;
        adStep = false;
        showPlayer();
    }

    /** Puts the player fragment for the channel and settings into the video container. */
    private void showPlayer() {
        viewStatistics(VITRINA_EVENT_STOP);
        Fragment fragment = choosePlayerFragment();
        videoPlayerFragment = fragment instanceof VideoPlayerFragment ? (VideoPlayerFragment) fragment : null;
        enablePlaceholder(View.GONE);
        enableMessage(View.GONE, null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_container, fragment, fragment instanceof WebViewFragment ? WebViewFragment.TAG : VideoPlayerFragment.TAG)
                .commitNow();
        if (channel().getAvailable() == 1) {
            viewStatistics(VITRINA_EVENT_START);
            EventAppCenter.centerTrack(new EventAppCenter.Builder()
                    .subject("Просмотр канала")
                    .channelId(String.valueOf(channelId))
                    .channelName(getChannelName())
                    .online(tlsOnline ? "live" : "archive")
                    .timesOfDay(TimesOfDay.getTimes())
                    .build());
        }
    }

    /** The view statistics: START of the channel and mode now shown, STOP (once) of the view last started. */
    private void viewStatistics(int event) {
        if (event == VITRINA_EVENT_START) {
            viewChannel = channelId;
            viewMode = tlsOnline ? VITRINA_MODE_LIVE : VITRINA_MODE_ARCHIVE;
        } else if (viewMode == 0) {
            return;
        }
        vitrinaRequest.request(viewChannel, viewMode, event);
        if (event == VITRINA_EVENT_STOP) viewMode = 0;
    }

    /**
     * A channel not bought gets the subscription offer; a web channel the web view; the others the
     * player of the settings (ExoPlayer unless native is chosen).
     */
    Fragment choosePlayerFragment() {
        Channel channel = channel();
        if (channel.getAvailable() == 0) return new PlayerSubscriptonFragment();
        if (TextUtils.isEmpty(channel.getLivePath()) && !TextUtils.isEmpty(channel.getHrefPath())) return new WebViewFragment();
        String player = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_key_player), getString(R.string.value_player_exo));
        return player.equals(getString(R.string.value_player_native)) ? new NativeVideoPlayerFragment() : new ExoPlayerFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(CHANNEL_ID, channelId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        todayGuideLoaded = TelecastBus.getInstance().getTodayTelecastLoadedEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                    if (id == channelId) checkOnAir();
                });
        onAirHandler.post(onAirCheck);
        startSleepTimer();
    }

    @Override
    protected void onPause() {
        todayGuideLoaded.dispose();
        viewStatistics(VITRINA_EVENT_STOP);
        onAirHandler.removeCallbacks(onAirCheck);
        sleepTimeHandler.removeCallbacksAndMessages(null);
        stopSleepTimerTask();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (castSessionManagerListener != null) {
            CastContext.getSharedInstance(this).getSessionManager().removeSessionManagerListener(castSessionManagerListener, CastSession.class);
        }
        if (reloadPlaylistHandler != null) reloadPlaylistHandler.removeCallbacksAndMessages(null);
        if (mHelper != null) mHelper.disposeWhenFinished();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fullscreen) fromFullscreen();
        else super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Announces when the programme on air changes, so header, guide and player follow it. */
    private void checkOnAir() {
        Channel channel = channel();
        if (channel != null && channel.hasEpg()) {
            if (channel.getTodayState() == Channel.State.NOT_TRIED) channel.loadTodayTeleprogramm();
            TeleprogrammItem onAir = channel.getOnlineTeleprogramm();
            if (onAir != lastOnAir) {
                lastOnAir = onAir;
                TelecastBus.getInstance().telecastUpdated(channelId);
            }
        }
        onAirHandler.removeCallbacks(onAirCheck);
        onAirHandler.postDelayed(onAirCheck, ON_AIR_CHECK_MS);
    }

    // ------------------------------------------------------------------ sleep timer

    /** With the sleep timer on, the countdown dialog comes after the set minutes. */
    private void startSleepTimer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int minutes = prefs.getInt(getString(R.string.sleep_time_value), 0);
        if (!prefs.getBoolean(getString(R.string.sleep_time_usage), false) || minutes <= 0) return;
        sleepTimeHandler.postDelayed(this::showSleepDialog, TimeUnit.MINUTES.toMillis(minutes));
    }

    /** The countdown: each minute takes one off; below zero playback stops and the screen closes. */
    private void showSleepDialog() {
        sleepDialog = new Dialog(this);
        sleepDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sleepDialog.setContentView(R.layout.sleep_timer_dialog);
        sleepDialog.setCancelable(false);
        TextView minutes = sleepDialog.findViewById(R.id.sleep_minutes);
        minutes.setText(String.valueOf(SLEEP_COUNTDOWN_MINUTES));
        HideBarUiVisibilityListener listener = new HideBarUiVisibilityListener(this, getWindow().getDecorView());
        SleepTimerTask task = new SleepTimerTask(listener, minutes);
        sleepDialog.findViewById(R.id.sleep_cancel).setOnClickListener(new CancelTimerClickListener(listener, task));
        sleepDialog.show();
        sleepTimer = new Timer();
        sleepTimer.schedule(task, TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(1));
    }

    void stopSleepTimerTask() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    // ------------------------------------------------------------------ playlist reload

    void restartThisActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent().putExtra(CHANNEL_ID, channelId));
    }

    /** Loads the playlist again with the owned packs; the callback restarts the screen or retries. */
    void reloadPlaylist() {
        JSONArray subsPacks = new JSONArray();
        if (PacksSubs.getInstance().getSubsPack() != null) {
            for (String sku : PacksSubs.getInstance().getSubsPack()) {
                try {
                    subsPacks.put(new JSONObject().put("", sku));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        DataUtils.downloadPlaylist(true, subsPacks, new ReloadPlaylistCallback(this));
    }

    @Override
    public void RestartDataPlaylist() {
        reloadPlaylist();
    }

    // ------------------------------------------------------------------ IVideoViewActData

    @Override
    public void onBackButton() {
        onBackPressed();
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    private long neighbour(int step) {
        List<Long> ids = Channels.getInstance().getSortedIds();
        int index = ids.indexOf(channelId);
        return ids.get(((index + step) % ids.size() + ids.size()) % ids.size());
    }

    @Override
    public long getNextChannelId() {
        return neighbour(1);
    }

    @Override
    public long getPreviousChannelId() {
        return neighbour(-1);
    }

    @Override
    public void switchToChannel(long next) {
        showChannel(next);
    }

    @Override
    public void channelUp() {
        switchToChannel(getNextChannelId());
    }

    @Override
    public void channelDown() {
        switchToChannel(getPreviousChannelId());
    }

    @Override
    public float getAspectRatio() {
        return channel().getAspectRatio();
    }

    @Override
    public void toFullscreen() {
        fullscreen = true;
        fullscreenSince = System.currentTimeMillis();
        header.setVisibility(View.GONE);
        epg.setVisibility(View.GONE);
        hideSystemBars();
        if (videoPlayerFragment != null) videoPlayerFragment.controllerUpdate();
    }

    @Override
    public void fromFullscreen() {
        fullscreen = false;
        header.setVisibility(View.VISIBLE);
        epg.setVisibility(channelHasEpg() ? View.VISIBLE : View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (videoPlayerFragment != null) videoPlayerFragment.controllerUpdate();
        for (IEventReceiver receiver : eventReceivers) receiver.fromFullscreen();
        showExitFullscreenAd();
    }

    /** On leaving a long enough fullscreen, a preloaded ad shows, unless ads are off or blocked. */
    private void showExitFullscreenAd() {
        ApdExitFls exitAd = ApdExitFls.getInstance();
        long seconds = (System.currentTimeMillis() - fullscreenSince) / 1000;
        if (!exitAd.isEnabled() || !SettingsAds.getInstance().isShowAds() || !BackgroundAdManager.getInstance().isYandexLoaded()
                || (exitAd.getTime() != null && seconds < exitAd.getTime().get())
                || AdVideoBlocking.getApdInstance().isBlockFullScreenAd()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(YandexAdFragment.SKIP_ALWAYS_ENABLED_KEY, true);
        bundle.putInt(YandexAdFragment.OUR_SKIP_TIME_KEY, 10);
        bundle.putParcelable(YandexAdFragment.BLOCKS_INFO, BackgroundAdManager.getInstance().getBlocksInfo());
        bundle.putParcelable(YandexAdFragment.VIDEO_AD, BackgroundAdManager.getInstance().getVideoAd());
        bundle.putParcelable(YandexAdFragment.CREATIVE, BackgroundAdManager.getInstance().getCreative());
        if (videoPlayerFragment != null) videoPlayerFragment.pauseVidio(false);
        showYandexAd(bundle);
        AdVideoBlocking.getApdInstance().startBlocking(System.currentTimeMillis());
        BackgroundAdManager.getInstance().reloadAds();
    }

    private void hideSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public boolean isFullscreenState() {
        return fullscreen;
    }

    @Override
    public void setFullscreenState(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void onToggleFullscreen() {
        if (fullscreen) fromFullscreen();
        else toFullscreen();
    }

    @Override
    public boolean isOnlySoundEnabled() {
        return onlySound;
    }

    @Override
    public void setOnlySoundEnabled(boolean onlySound) {
        this.onlySound = onlySound;
    }

    @Override
    public TeleprogrammItem getPlayingTeleprogramm() {
        return tlsOnline ? channel().getOnlineTeleprogramm() : playingItem;
    }

    @Override
    public int getPlayingProgramPos() {
        return tlsOnline ? channel().getCurrentPos() : playingPos;
    }

    @Override
    public int getPlayingProgramDay() {
        return tlsOnline ? channel().getCurrentDay() : playingDay;
    }

    @Override
    public boolean channelHasEpg() {
        return channel().hasEpg();
    }

    @Override
    public void enablePlaceholder(int visible) {
        placeholder.setVisibility(visible);
    }

    @Override
    public void enableMessage(int visible, String msg) {
        message.setText(msg);
        message.setVisibility(visible);
    }

    @Override
    public boolean isQualitySelectedCDN() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_stability), false);
    }

    @Nullable
    private CastSession castSession() {
        return CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
    }

    @Override
    public boolean isCastOff() {
        return castSession() == null;
    }

    @Override
    public void showSubscriptionsFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_container, new SubsPacksFragment(), SubsPacksFragment.TAG)
                .addToBackStack(SubsPacksFragment.TAG)
                .commit();
    }

    @Override
    public void onTouchEvent(String methodName) {
        if (videoPlayerFragment != null) videoPlayerFragment.controllerShow();
    }

    @Override
    public boolean isTlsOnline() {
        return tlsOnline;
    }

    @Override
    public void updateMedia() {
        CastSession session = castSession();
        if (session != null) castSessionManagerListener.updateMedia(session);
    }

    @Override
    public void setPlayerPosition(long position) {
        if (videoPlayerFragment != null) videoPlayerFragment.setPlayerPosition(position);
    }

    @Override
    public long getPlayerPosition() {
        return videoPlayerFragment == null ? 0 : videoPlayerFragment.getPlayerPosition();
    }

    @Override
    public ArrayList<Integer> quality() {
        return channel().getQuality();
    }

    @Override
    public Integer getTlsPlayedDuration() {
        TeleprogrammItem item = getPlayingTeleprogramm();
        return item == null ? null : (int) (item.getEnd() - item.getBegin());
    }

    /** Sound only, the archive from the chosen programme, the high-stability (CDN) stream, the web page, or live. */
    @Nullable
    @Override
    public String getPath() {
        Channel channel = channel();
        if (channel.getAvailable() == 0) return null;
        if (!tlsOnline && playingItem != null) return channel.getArchivePath() + "?start=" + playingItem.getBegin();
        if (onlySound && !TextUtils.isEmpty(channel.getSoundPath())) return channel.getSoundPath();
        if (isQualitySelectedCDN() && !TextUtils.isEmpty(channel.getLivePathCDN())) return channel.getLivePathCDN();
        return TextUtils.isEmpty(channel.getLivePath()) ? channel.getHrefPath() : channel.getLivePath();
    }

    /** An archive programme ended: the next one plays, from the archive while it has ended, else live. */
    @Override
    public void OnCompleteVideo() {
        if (tlsOnline) return;
        List<TeleprogrammItem> day = channel().getTeleprogramms().get(playingDay).getData();
        if (playingPos + 1 < day.size()) showEpg(playingDay, playingPos + 1);
        else goLive();
    }

    @Override
    public String getChannelName() {
        return channel().getName_ru();
    }

    // ------------------------------------------------------------------ IVideoView: the guide

    /**
     * A programme on air plays live; one that ended within the channel's archive depth plays from the
     * archive; a later one is not playable yet.
     */
    @Override
    public void showEpg(int pageNum, int position) {
        Channel channel = channel();
        Teleprogramm day = channel.getTeleprogramms().get(pageNum);
        TeleprogrammItem item = day.getData().get(position);
        long now = DateClass.getMoscowTime().getTimeInMillis() / 1000L;
        if (item.getBegin() <= now && now < item.getEnd()) {
            goLive();
        } else if (isInArchive(channel, item, now)) {
            tlsOnline = false;
            playingItem = item;
            playingDay = pageNum;
            playingPos = position;
            if (prerollDue()) startAdStep();
            else showPlayer();
            TelecastBus.getInstance().telecastUpdated(channelId);
        } else {
            Toast.makeText(this, R.string.programme_not_in_archive, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether a programme has ended and is still kept in the channel's archive. */
    static boolean isInArchive(Channel channel, TeleprogrammItem item, long nowSeconds) {
        Integer days = channel.getDay_archive();
        return channel.isWithArchive() && days != null && item.getEnd() <= nowSeconds
                && item.getBegin() >= nowSeconds - TimeUnit.DAYS.toSeconds(days);
    }

    private void goLive() {
        tlsOnline = true;
        playingItem = null;
        showPlayer();
        TelecastBus.getInstance().telecastUpdated(channelId);
    }

    // ------------------------------------------------------------------ guide scrolling

    @Override
    public void notScrollToPreLive() {
        scrollToPreLive = false;
    }

    @Override
    public boolean isScrollToPreLive() {
        return scrollToPreLive;
    }

    // ------------------------------------------------------------------ fullscreen listeners

    @Override
    public void addEventReceiver(IEventReceiver eventReceiver) {
        eventReceivers.add(eventReceiver);
    }

    @Override
    public void removeEventReceiver(IEventReceiver eventReceiver) {
        eventReceivers.remove(eventReceiver);
    }

    // ------------------------------------------------------------------ ads

    @Override
    public void onAfterAdVideo(YandexAdFragment.ReasonAfterAdVideo reason) {
        Fragment ad = getSupportFragmentManager().findFragmentByTag(YandexAdFragment.TAG);
        if (ad != null) getSupportFragmentManager().beginTransaction().remove(ad).commitAllowingStateLoss();
        if (adStep) {
            AdVideoBlocking.getAllAdInstance().startBlocking(System.currentTimeMillis());
            endAdStep();
        } else if (videoPlayerFragment != null) {
            videoPlayerFragment.playVideo();
        }
    }

    @Override
    public boolean isLowSpeedConnection() {
        return "mobile".equals(NetworkUtil.getConnectivityStatusString(this));
    }

    @Override
    public void isVideoPlaying(boolean value) {
        if (value && videoPlayerFragment != null) videoPlayerFragment.pauseVidio(false);
    }

    @Override
    public void showImaAd(AdsManager adsManager) {
        // the screen has no IMA ad player: the content plays
        endAdStep();
    }

    @Override
    public void showYandexAd(Bundle bundle) {
        YandexAdFragment ad = new YandexAdFragment();
        ad.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.ad_container, ad, YandexAdFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public void adNotLoaded() {
        if (adStep && ++adSource < adOrder.size()) askAdSource();
        else endAdStep();
    }

    // ------------------------------------------------------------------ subscription offer

    @Override
    public ArrayList<String> getPacks() {
        return channel().getPacks();
    }

    /** Buys a pack of the channel through the store; a bought pack reloads the playlist. */
    @Override
    public void subOnPack(String sku) {
        try {
            mHelper.launchSubscriptionPurchaseFlow(this, sku, PURCHASE_REQUEST, (result, purchase) -> {
                if (result.isSuccess()) {
                    reloadPlaylist();
                } else if (result.getResponse() == IabHelper.IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE) {
                    Toast.makeText(this, R.string.subscriptions_are_not_available, Toast.LENGTH_LONG).show();
                } else if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) {
                    Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(this, R.string.iab_async_in_prg_exc_msg, Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(this, R.string.begin_sing_in_play_market, Toast.LENGTH_LONG).show();
        }
    }

    // ------------------------------------------------------------------ cast

    @Override
    public void castStarted() {
        if (videoPlayerFragment != null) {
            videoPlayerFragment.stopVideo();
            videoPlayerFragment.setUpCastControls();
        }
    }

    @Override
    public void castStopped() {
        if (videoPlayerFragment != null) {
            videoPlayerFragment.cancelCastControls();
            videoPlayerFragment.playVideo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayerFragment != null) videoPlayerFragment.controllerUpdate();
    }
}
