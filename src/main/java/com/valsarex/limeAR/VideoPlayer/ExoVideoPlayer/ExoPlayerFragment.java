/*
 * Plays a channel's HLS stream in an ExoPlayer fragment and drives the shared video controller
 * from it. Setup runs in two steps that must stay in this order. preparePlayer reads the path and
 * builds the bandwidth meter and data source factory. initPlayer then builds the media source,
 * track selector and player, attaches listeners and seeks to the stored position. Player callbacks
 * drive the rest: errors retry or restart the playlist, ready states start a repeating
 * mediascopeRequest report, and video size changes build the quality list that SelectionBitrate
 * turns into a track override. Per-channel scale and aspect choices are saved to preferences and
 * applied through aspecting and videoResize.
 */
package com.valsarex.limeAR.VideoPlayer.ExoVideoPlayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.valsarex.limeAR.Analytics.MediascopeRequest;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.ScaleMode;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.TemporaryData;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.Preferences.AspectRatioCannelsPreferences;
import com.valsarex.limeAR.Preferences.ScaleChannelsPreferences;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoPlayer.AspectRatioSettings;
import com.valsarex.limeAR.VideoPlayer.BitrateSetting;
import com.valsarex.limeAR.VideoPlayer.CropSettings;
import com.valsarex.limeAR.VideoPlayer.IVideoControllerView;
import com.valsarex.limeAR.VideoPlayer.PlayerWindowedService;
import com.valsarex.limeAR.VideoPlayer.VideoControllerView;
import com.valsarex.limeAR.VideoPlayer.VideoPlayerFragment;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import io.reactivex.disposables.Disposable;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The fragment uses root, mediaController, mediaPlayerControl, playerPosition and
 * iVideoViewActData from VideoPlayerFragment. A playerPosition of -1 means there is no position to
 * restore.
 */
public class ExoPlayerFragment extends VideoPlayerFragment {

    /**
     * Bundle key for progressBitrate, written by onSaveInstanceState and read back in
     * onCreateView.
     */
    protected static final String PROGRESS_BITRATE = "PROGRESS_BITRATE";
    /**
     * Last play or pause choice made through doPausePlay. It is saved across recreation and
     * reapplied in onResume.
     */
    enum PausedState {
        PLAYING, PAUSED
    }
    /**
     * Quality preference parsed from quality_state. 0 starts on automatic, or on index 1 when
     * automatic was dropped; 1 starts on the last entry of the list; 2 starts on index 1.
     */
    private int bitrateQuality;
    /**
     * Controller quality entries. When playlistSorted is set, they are bitrateList keys in
     * ascending bitrate order; each key is a track index plus one, and 0 stands for automatic.
     * Otherwise the list comes from iVideoViewActData.quality().
     */
    private List<Integer> bitrateSetBitrate;
    private int currentPosition;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultBandwidthMeter defaultBandwidthMeter;
    private DefaultTrackSelector defaultTrackSelector;
    /**
     * Set when the sorted list had more than four entries and was cut to four. It makes quality 0
     * start at index 1 and is passed on to the controller.
     */
    private boolean deleteAuto;
    Handler errorHandler;
    /**
     * Start of the current media playlist in whole seconds, set in onTimelineChanged and sent with
     * every mediascopeRequest.
     */
    long frameTimeStamp;
    private Intent intent_service;
    private Handler mediascopeHandler;
    private MediascopeRequest mediascopeRequest;
    private Runnable mediascopeRunnable;
    /**
     * Reused event parameter list, cleared before each user event so that exactly one pair is
     * sent.
     */
    private ArrayList<String[]> params;
    SimpleExoPlayer player;
    /**
     * Guards STATE_ENDED so that OnCompleteVideo fires once per prepared stream. It is cleared on
     * the first ready state after initPlayer.
     */
    boolean playerStateEnded;
    PlayerView playerView;
    PlayerWindowedService playerWindowedService;
    /**
     * Set once onVideoSizeChanged has built its own sorted list. SelectionBitrate then maps an
     * index through bitrateSetBitrate instead of using the index as a track number.
     */
    private boolean playlistSorted;
    /**
     * Play-when-ready value applied by initPlayer. preparePlayer sets it; releasePlayer and
     * onPause clear it.
     */
    private boolean readyToPlay;
    private ImageButton refreshButton;
    LinearLayout refreshMessage;
    TextView refreshText;
    /**
     * Mode read by videoResize: 0 fills the frame, 1 fixes the height, 2 fixes the width. It is
     * set from ScaleMode in setScaleMode.
     */
    int resizeMode;
    SettingsData settingsData;
    SharedPreferences sharedPrefBitrate;
    /**
     * Floating window size in pixels, computed by calculateLayoutParamsUnFullMode and stored by
     * startService.
     */
    private float sub_width, sub_height;
    Disposable telecastDisposable;
    /**
     * Set by initPlayer so that the first STATE_READY refreshes the time text, the seek bar and
     * the controller once.
     */
    boolean updateCurrentTimeOnReadyVideo;
    private Uri uri;
    private View inflatedView;
    private String LOG_TAG = "lhd_exoplayer";
    private String url = null;
    private ScaleMode currentScale = ScaleMode.ScaleIn;
    /**
     * Aspect mode: 0 is 9:16, 1 is 3:4, and 2 follows the source ratio in setAspectRatioMode.
     */
    private int currentAspectRatioMode = 0;
    LinkedHashMap<Integer, String> linkedQuality;
    private PausedState pausedState = PausedState.PLAYING;
    /**
     * Index of the chosen quality entry. It is null until SelectionBitrate first runs; once set,
     * later size changes reapply it instead of the preference.
     */
    private Integer progressBitrate = null;
    /**
     * Retries made after player errors. Up to three run one second apart before the refresh
     * message appears, and the counter is reset when the message is shown.
     */
    int tryCounter = 0;
    /**
     * Keys in the mysettings preferences. startService stores the window size, stream url and
     * position under them before starting the windowed service.
     */
    final String height_player_window_mode = "height_on_window";
    final String width_player_window_mode = "width_on_window";
    final String player_url_window_mode = "url_on_window";
    final String player_position_window_mode = "player_pos_on_window";

    /**
     * Applies a quality entry to renderer 0, track group 0 of the current tracks. Index 0 clears
     * the overrides so adaptive selection takes over; any other index overrides to track
     * bitrate_play - 1. With the sorted list [0, 2, 3, 1], index 1 gives key 2 and so track 1.
     * progressBitrate is stored before the try, so the choice is kept even when no track info
     * exists yet. That early return also skips the controller update.
     */
    private void SelectionBitrate(int bitrate) {
        progressBitrate = bitrate;
        int bitrate_play;
        if (playlistSorted) {
            bitrate_play = bitrateSetBitrate.get(bitrate);
        } else bitrate_play = bitrate;
        try {
            // bitrate_play is one-based here: a value of 1 selects track 0.
            DefaultTrackSelector.SelectionOverride override = bitrate == 0 ? null : new DefaultTrackSelector.SelectionOverride(0, bitrate_play - 1);
            DefaultTrackSelector.ParametersBuilder builder = defaultTrackSelector.buildUponParameters();
            MappingTrackSelector.MappedTrackInfo info = defaultTrackSelector.getCurrentMappedTrackInfo();
            if (info == null) return;
            TrackGroupArray trackGroups = info.getTrackGroups(0);
            // The renderer is enabled before the override is set, so a disabled renderer does not
            // leave the choice without effect.
            builder.setRendererDisabled(0, false);
            if (override != null) {
                builder.setSelectionOverride(0, trackGroups, override);
            } else {
                builder.clearSelectionOverrides(0);
            }
            defaultTrackSelector.setParameters(builder);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        // The controller gets a copy of the list and the resolved entry, except when quality is
        // chosen by CDN; in that case its list is left as it is.
        if (!iVideoViewActData.isQualitySelectedCDN() && bitrateSetBitrate != null) {
            mediaController.BitrateSetting(new ArrayList<>(bitrateSetBitrate), bitrate_play, playlistSorted, deleteAuto);
        }
    }

    /**
     * Posted so that root has been laid out and reports its real size. ratioHeight:ratioWidth is
     * height to width. In portrait the width is kept and the height derived: 1080 wide at 9:16
     * gives 607.5. In landscape the height is kept: 1080 high gives 1920 wide. With -1, -1 the
     * derived side equals the kept side.
     */
    private void aspecting(final int ratioHeight, final int ratioWidth) {
        root.post(new Runnable() {
            @Override
            public void run() {
                int heightLinear = root.getHeight();
                int widthLinear = root.getWidth();

                // A root with equal width and height takes the landscape branch.
                if (widthLinear < heightLinear) {
                    float width_get = ((float) (ratioHeight * widthLinear)) / (float) ratioWidth;
                    videoResize((float) widthLinear, width_get);
                } else {
                    float height_get = ((float) (ratioWidth * heightLinear)) / (float) ratioHeight;
                    videoResize(height_get, (float) heightLinear);
                }
            }
        });
    }

    /**
     * Sizes the floating window at 16:9. In portrait it is half the screen width; in landscape it
     * is a third of the screen height. A 1080x1920 screen gives 540x303.75, and 1920x1080 gives
     * 640x360. startService truncates both values to int.
     */
    private void calculateLayoutParamsUnFullMode() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        boolean vertical = height > width;

        if (vertical) {
            sub_width = (float) width / 2.0f;
            sub_height = (sub_width * 9) / 16;
        } else {
            sub_height = ((float) height) / 3.0f;
            sub_width = ((float) sub_height * 16) / 9;
        }
    }

    /**
     * Moves the seek bar 10 progress units back for -1 or forward for +1; any other value leaves
     * it where it is. A seek event is reported first, then the player seeks through changePosition
     * and the time text is refreshed. A value past getDuration is not applied, but the controller
     * is still shown.
     */
    private void changeSeekbarPositionByClickControlButton(int direct) {
        if(mediaPlayerControl.getSeekbar() != null) {
            final int ms = 10;
            if(params.size() > 0)
                params.clear();
            params.add(new String[]{"seek", "right"});
            mediascopeRequest.setEvtp(!iVideoViewActData.isTlsOnline());
            mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000, params);
            int value = mediaPlayerControl.getSeekbar().getProgress();
            if(direct == -1) value -= ms;
            if(direct == +1) value += ms;
            if(value <= mediaPlayerControl.getDuration()) {
                mediaPlayerControl.getSeekbar().setProgress(value);
                mediaPlayerControl.changePosition(mediaPlayerControl.getSeekbar());
                ((VideoControllerView) mediaController).updateCurrentTimeText();
            }
            mediaController.show();
        }
    }

    /**
     * Toggles playback through the control class and records the choice in pausedState for
     * onResume and state saving. It then reports a seek/play or seek/pause event and shows the
     * controller. Because isPlaying counts buffering as playing, a tap while buffering pauses.
     */
    private void doPausePlay() {
        if (mediaPlayerControl == null) return;
        String event;
        if (mediaPlayerControl.isPlaying()) {
            event = "pause";
            mediaPlayerControl.pause();
            pausedState = PausedState.PAUSED;
        } else {
            event = "play";
            mediaPlayerControl.start();
            pausedState = PausedState.PLAYING;
        }
        if(params.size() > 0)
            params.clear();
        params.add(new String[] {"seek", event});
        mediascopeRequest.setEvtp(!iVideoViewActData.isTlsOnline());
        mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000, params);
        updatePausePlay();
    }

    /**
     * preparePlayer must run first, since this method reads the uri, dataSourceFactory and
     * defaultBandwidthMeter built there. Each call makes a new track selector and a new player, so
     * SelectionBitrate always works on the current selector.
     */
    final void initPlayer() {
        HlsMediaSource mediaSource =
                new HlsMediaSource.Factory(dataSourceFactory).setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory()).createMediaSource(uri);
        AdaptiveTrackSelection.Factory trackSelector = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector.Parameters trackSelectorParam = new DefaultTrackSelector.ParametersBuilder().build();

        defaultTrackSelector = new DefaultTrackSelector(trackSelector);
        defaultTrackSelector.setParameters(trackSelectorParam);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity());
        DefaultLoadControl loadControl = new DefaultLoadControl();

        // Releasing an existing player clears readyToPlay. A call made while a player exists
        // therefore builds the new one with play-when-ready false. playVideo and enableOnlySound
        // release first, so the player they build starts playing.
        if (player != null) releasePlayer();

        player = new SimpleExoPlayer.Builder(getActivity(), renderersFactory).setTrackSelector(defaultTrackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(defaultBandwidthMeter).build();
        // Listeners are attached before prepare so that the first timeline, state and size events
        // are not missed.
        setPlayerListeners();

        playerView.setPlayer(player);
        playerView.setUseController(false);

        player.prepare(mediaSource);
        player.setPlayWhenReady(readyToPlay);
        ((VideoControllerView) mediaController).setDurationOnPlayer();
        // With an EPG, the duration text comes from the played programme. A null duration leaves
        // the text that setDurationOnPlayer set.
        if (iVideoViewActData.channelHasEpg()) {
            Integer duration = iVideoViewActData.getTlsPlayedDuration();
            if (duration != null) {
                mediaController.setDurationTextValue(duration);
            }
        }
        // onPause resets the position to -1; stopVideo and onPlayerError store the current
        // position, so the new player resumes there.
        if(playerPosition != -1) player.seekTo(playerPosition);
        updateCurrentTimeOnReadyVideo = true;
    }

    /**
     * True below Android N or when there is no activity. Otherwise it is true unless the activity
     * is in multi-window mode.
     */
    private boolean isNotDoubleScreen() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? ((getActivity() != null)? !getActivity().isInMultiWindowMode() : true) : true;
    }

    /**
     * Starts or restarts the 30000 ms reporting loop. Pending runs are removed first, so repeated
     * ready events keep a single chain. mediascopeRunnable calls back here, so the loop continues
     * until onStop removes it. An exception is printed, and the run it hit is not rescheduled.
     */
    final void mediascoper() {
        try {
            mediascopeHandler.removeCallbacks(mediascopeRunnable);
            if (mediascopeRequest != null) {
                sendMediascopeRequest();
                mediascopeHandler.postDelayed(mediascopeRunnable, 30000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the refresh message and reads the stream path again. Callers follow this with
     * initPlayer.
     */
    final void onShown() {
        refreshMessage.setVisibility(View.GONE);
        preparePlayer();
    }

    /**
     * Shows only the sound button and reads the current path. It then builds the bandwidth meter
     * and the data source factory, with the HttpRequest user agent, for initPlayer. It sets
     * readyToPlay so that the next player starts playing.
     */
    private void preparePlayer() {
        mediaController.showOnlySoundButton();
        this.url = iVideoViewActData.getPath();

        uri = Uri.parse(url);
        if (uri == null) return;

        readyToPlay = true;
        mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());
        defaultBandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                HttpRequest.getInstance().getUserAgent().toString(), defaultBandwidthMeter);
    }

    /**
     * Returns the keys in the map's iteration order, logging each one. For the LinkedHashMap from
     * sortByValue, that order is ascending by value.
     */
    private ArrayList<Integer> printMap(Map<Integer, Integer> map) {
        ArrayList<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            list.add(entry.getKey());
            Log.d("sdfsdfsdf", entry.getKey().toString());
        }
        return list;
    }

    /**
     * Does nothing when there is no player; otherwise it releases the player and clears
     * readyToPlay.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            readyToPlay = false;
        }
    }

    /**
     * Sends a request with the first flag true. When the channel is online, a request with false
     * is sent before it. Both carry frameTimeStamp and the current time in seconds.
     */
    private void sendMediascopeRequest() {
        long current = System.currentTimeMillis();
        if (iVideoViewActData.isTlsOnline())
            mediascopeRequest.request(false, frameTimeStamp, current / 1000, null);
        mediascopeRequest.request(true, frameTimeStamp, current / 1000, null);
    }

    private void setPlayerListeners() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            // Each retry repeats the full setup: after 1000 ms, onShown, initPlayer and
            // tryToLoadTeleprogramm run, and tryCounter grows. Counts 0, 1 and 2 each schedule a
            // retry; an error at count 3 shows the refresh message and resets both counters. For a
            // channel that is not foreign, a 403 or 410 restarts the playlist instead when three
            // conditions hold. tryCounter must exceed 1, no restart may have been counted, and
            // more than 600000 ms must have passed since the last successful playlist load.
            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // on error store player position
                playerPosition = player.getCurrentPosition();

                Channel channel = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());
                boolean addedForeignSources = channel.isForeing();

                if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                    int responseCode = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
                    //рестарт плейлиста для российского канала при ответе 410 или 403
                    if (responseCode == HttpURLConnection.HTTP_GONE || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        int playlistReloadCounter = TemporaryData.getInstance().getPlaylistReloadCounter();
                        long lastPlaylistSuccessfulLoadTime = TemporaryData.getInstance().getLastPlaylistSuccessfulLoadTime();
                        long currentTimeMillis = System.currentTimeMillis();
                        if (!addedForeignSources && playlistReloadCounter < 1 && tryCounter > 1 && (currentTimeMillis - lastPlaylistSuccessfulLoadTime) > 600000) {
                            TemporaryData.getInstance().setPlaylistReloadCounter(playlistReloadCounter + 1);
                            iVideoViewActData.RestartDataPlaylist();
                            return;
                        }
                    }
                }
                if (tryCounter < 3) {
                    // A new Handler is created each time, and onStop clears the pending retry of
                    // the latest one.
                    errorHandler = new Handler();
                    errorHandler.postDelayed(() -> {
                         // The fragment may have been detached during the delay; in that case
                         // nothing is rebuilt.
                         if(getContext() == null) return;
                         onShown();
                         initPlayer();
                         tryToLoadTeleprogramm();
                         tryCounter++;
                    }, 1000);
                } else if (getActivity() != null) {
                    // The message follows the cause. Bad response codes and timeouts mean the
                    // channel is unavailable, and other HTTP source failures mean there is no
                    // network. Any other cause keeps the previous text.
                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException
                            || error.getCause() instanceof HttpDataSource.InvalidResponseCodeException
                            || error.getCause() instanceof SocketTimeoutException) {
                        refreshText.setText(R.string.channel_not_available);
                    } else if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                        refreshText.setText(R.string.channel_not_available_no_network);
                    }
                    refreshMessage.setVisibility(View.VISIBLE);

                    tryCounter = 0;
                    TemporaryData.getInstance().setPlaylistReloadCounter(0);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        // STATE_ENDED can be reported more than once; the flag lets
                        // OnCompleteVideo run once per stream.
                        if (!playerStateEnded) {
                            playerStateEnded = true;
                            iVideoViewActData.OnCompleteVideo();
                        }
                        break;
                    case Player.STATE_READY:
                        // Only the first ready state after initPlayer refreshes the controller and
                        // hides the refresh message. Ready states after later buffering skip this
                        // step.
                        if (updateCurrentTimeOnReadyVideo) {
                            ((VideoControllerView) mediaController).updateCurrentTimeText();
                            ((VideoControllerView) mediaController).updateCurrentTimeSeekBar();
                            controllerShow();
                            updateCurrentTimeOnReadyVideo = false;
                            playerStateEnded = false; // reset it
                            if (refreshText != null)
                                refreshMessage.setVisibility(View.GONE);
                        }
                        // Every ready state with play-when-ready restarts the reporting loop, and
                        // mediascoper drops the old chain first.
                        if (playWhenReady) mediascoper();
                        break;
                }
            }

            // Any discontinuity, including a seek, sets play-when-ready, so seeking while paused
            // resumes playback.
            @Override
            public void onPositionDiscontinuity(int reason) {
                player.setPlayWhenReady(true);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                // startTimeUs is in microseconds, and dividing by 1000000 gives whole seconds, so
                // 90500000 becomes 90. The cast to HlsManifest matches the HLS source built in
                // initPlayer.
                if (manifest != null)
                frameTimeStamp = ((HlsManifest)manifest).mediaPlaylist.startTimeUs / 1000000; }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
             }
        });

        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {

            }

        });

        player.addVideoListener(new VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Rebuilds the quality list on each size change. sizeTracks is the format count of
                // the first group plus one slot for automatic, so three formats give 4. Without
                // track info it stays 1 and no list is offered.
                if (player != null) {
                    int sizeQuality = iVideoViewActData.quality().size();

                    int sizeTracks = 1;
                    boolean deleteNameBitrate = false;
                    MappingTrackSelector.MappedTrackInfo info = defaultTrackSelector.getCurrentMappedTrackInfo();

                    if (info != null) {
                        sizeTracks = info.getTrackGroups(0).get(0).length + 1;
                    }
                    // When the first two formats fall in bitrate, deleteNameBitrate forces the
                    // sorted branch below.
                    if (sizeTracks > 1) {
                        try {
                            int bitrate0 = info.getTrackGroups(0).get(0).getFormat(0).bitrate;
                            int bitrate1 = info.getTrackGroups(0).get(0).getFormat(1).bitrate;
                            if (bitrate1 < bitrate0) {
                                deleteNameBitrate = true;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    Map<Integer, Integer> bitrateList = new HashMap<>();
                    bitrateList.put(0, 0);

                    if (sizeTracks > 2) {
                        // The quality() list is used as it is only when three things hold. It has
                        // at least as many entries as sizeTracks, it has at least two entries, and
                        // the first two formats do not fall in bitrate.
                        if (sizeTracks <= sizeQuality && !deleteNameBitrate && sizeQuality >= 2) {
                            // here we enabling all bitrates from main list on video data
                            bitrateSetBitrate = iVideoViewActData.quality();
                        } else {
                            // Example: formats of 2000000, 500000 and 1000000 give {0:0,
                            // 1:2000000, 2:500000, 3:1000000}. Sorting gives the keys [0, 2, 3,
                            // 1], so index 1 picks track 1, which has the lowest bitrate.
                            playlistSorted = true;
                            for (int indexes = 1; indexes < sizeTracks; indexes++) {
                                bitrateList.put(indexes, info.getTrackGroups(0).get(0).getFormat(indexes - 1).bitrate);
                            }
                            Map<Integer, Integer> testSort = sortByValue(bitrateList);
                            bitrateSetBitrate = new ArrayList<>(printMap(testSort));
                            // With more than four entries only the first four are kept, and
                            // deleteAuto is set. When every bitrate is positive, those four are
                            // automatic plus the three lowest bitrates.
                            if (bitrateSetBitrate.size() > 4) {
                                deleteAuto = true;
                                bitrateSetBitrate = bitrateSetBitrate.subList(0, 4);
                            }
                        }

                        // The first selection follows the CDN flag or the bitrateQuality
                        // preference. After that, progressBitrate is reapplied, whether it was
                        // restored from saved state or set by the user.
                        if (progressBitrate == null) {
                            if (iVideoViewActData.isQualitySelectedCDN()) {
                                SelectionBitrate(1);
                            } else {
                                switch (bitrateQuality) {
                                    case 0:
                                        if (deleteAuto) SelectionBitrate(1);
                                        else SelectionBitrate(0);
                                        break;
                                    case 1:
                                        // Picks the last entry, which is the highest bitrate in a
                                        // sorted list.
                                        SelectionBitrate(bitrateSetBitrate.size() - 1);
                                        break;
                                    case 2:
                                        SelectionBitrate(1);
                                        break;
                                }
                            }
                        } else SelectionBitrate(progressBitrate);
                        mediaController.setShowBitrate(true);
                    }
                }
            }
        });
    }

    /**
     * Maps currentAspectRatioMode to a ratio for aspecting. For mode 2 it passes -1, -1;
     * videoResize uses wrap-content on the derived side in that mode anyway. Any other mode does
     * nothing.
     */
    private void setUpVideoResize() {
        if (currentAspectRatioMode == 2) {
            aspecting(-1, -1);
        } else if (currentAspectRatioMode == 1){
            aspecting(3, 4);
        } else if (currentAspectRatioMode == 0){
            aspecting(9, 16);
        }
    }

    /**
     * Stores the window size, url and current position in mysettings. On Android M and later, if
     * overlay permission is missing, it asks for it with request code 123 and returns without
     * starting the service. With permission it starts the windowed service and then sends the user
     * to the home screen.
     */
    private void startService() {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit();
        calculateLayoutParamsUnFullMode();
        editor.putInt(height_player_window_mode, (int) sub_height);
        editor.putInt(width_player_window_mode, (int) sub_width);
        editor.putString(player_url_window_mode, url);
        editor.putLong(player_position_window_mode, player.getCurrentPosition());
        editor.apply();
        editor.commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 123);
                return;
            }
        }
        intent_service = new Intent(getActivity(), playerWindowedService.getClass());
        getActivity().startService(intent_service);
        svApp();
    }

    /**
     * Opens the home screen in a new task, which moves this app to the background.
     */
    private void svApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts a teleprogramm load for the current channel unless all days are already LOADED.
     */
    final void tryToLoadTeleprogramm() {

        Channel curr = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());
        if (curr.getAllDaysState() != Channel.State.LOADED) curr.loadTeleprogramm();

    }

    /**
     * Places playerView centred in its FrameLayout, where -1 is MATCH_PARENT and -2 is
     * WRAP_CONTENT. Mode 0 fills the frame, mode 1 fixes the height and uses width for the view,
     * and mode 2 fixes the width and uses height. In aspect mode 2 the computed side is replaced
     * by wrap-content. Any other mode changes nothing.
     */
    private void videoResize(float width, float height) {
        switch (resizeMode) {
            case 0:
                playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case 1:
                if(currentAspectRatioMode != 2)
                    playerView.setLayoutParams(new FrameLayout.LayoutParams((int) width, -1, Gravity.CENTER));
                else playerView.setLayoutParams(new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER));
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                break;
            case 2:
                if(currentAspectRatioMode != 2)
                    playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, (int) height, Gravity.CENTER));
                else playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                break;
        }
    }

    @Override
    public long getPlayerPosition() {
        return this.playerPosition;
    }

    /**
     * Wires the refresh button, the scale, aspect and bitrate callbacks, and the controller. root
     * must be found before the stored scale and aspect are applied, because both post work on it.
     * They run before the controller exists, so the null check skips their hide calls. With
     * casting off the player is built at once; otherwise only the cast controls are set up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshMessage = inflatedView.findViewById(R.id.refresh_message);
        refreshButton = inflatedView.findViewById(R.id.refresh_button);
        refreshText = inflatedView.findViewById(R.id.refresh_text);
        refreshButton.setOnClickListener(v -> {
            onShown();
            initPlayer();
            refreshMessage.setVisibility(View.GONE);
        });
        ScaleChannelsPreferences scaleChannelsPreferences = new ScaleChannelsPreferences(getActivity());
        CropSettings.IScaleSettings scaleSettings = new CropSettings.IScaleSettings() {
            @Override
            public ScaleMode getScaleMode() {
                return currentScale;
            }

            // Saves the mode for this channel and maps it to a resize mode: ScaleWidth gives 2,
            // ScaleHeight gives 1, and any other mode gives 0. It then reapplies the size.
            @Override
            public void setScaleMode(ScaleMode mode) {
                currentScale = mode;
                scaleChannelsPreferences.saveScale(String.valueOf(iVideoViewActData.getChannelId()), currentScale);
                switch (mode) {
                    case ScaleWidth:
                        resizeMode = 2;
                        break;
                    case ScaleHeight:
                        resizeMode = 1;
                        break;
                    default:
                        resizeMode = 0;
                        break;
                }

                setUpVideoResize();


                if (mediaController != null) mediaController.hide();
            }
        };

        BitrateSetting.IBitrateSetting bitrateSetting = new BitrateSetting.IBitrateSetting() {
            @Override
            public void setBitrateMode(int bitrate) {
                SelectionBitrate(bitrate);
            }
        };

        root = inflatedView.findViewById(R.id.root);
        playerView = inflatedView.findViewById(R.id.exo_player_view);

        AspectRatioCannelsPreferences aspectRatioCannelsPreferences = new AspectRatioCannelsPreferences(getContext());
        AspectRatioSettings.IAspectRatioSettings aspectRatioSettings = new AspectRatioSettings.IAspectRatioSettings() {
            @Override
            public int getAspect() {
                return currentAspectRatioMode;
            }

            @Override
            public void setAspectRatioMode(int mode) {
                currentAspectRatioMode = mode;
                aspectRatioCannelsPreferences.saveAspectRatio(String.valueOf(iVideoViewActData.getChannelId()), currentAspectRatioMode);
                switch (mode) {
                    case 1:
                        aspecting(3, 4);
                        break;
                    case 0: //9x16
                        aspecting(9, 16);
                        break;
                    default:
                        // Mode 2 and any unknown mode pick a ratio from the source. Above 1.8
                        // gives 9:18, above 1.4 gives 9:16, and anything else gives 3:4. So 2.0,
                        // 1.78 and 1.33 give 9:18, 9:16 and 3:4.
                        if(iVideoViewActData.getAspectRatio() > 1.8) {
                            aspecting(9, 18);
                        } else if(iVideoViewActData.getAspectRatio() > 1.4){
                            aspecting(9, 16);
                        } else aspecting(3, 4);
                        break;
                }
                if (mediaController != null) mediaController.hide();
            }
        };

        scaleSettings.setScaleMode(scaleChannelsPreferences.getScale(String.valueOf(iVideoViewActData.getChannelId())));
        aspectRatioSettings.setAspectRatioMode(aspectRatioCannelsPreferences.getAspectRatio(String.valueOf(iVideoViewActData.getChannelId())));

        mediaController = new VideoControllerView(iVideoViewActData.getChannelId(), getContext(), 3000, scaleSettings, aspectRatioSettings, bitrateSetting);
        mediaController.setAnchorView(root);
        mediaController.setIconAtFullscreenState(iVideoViewActData.isFullscreenState());

        mediaPlayerControl = new CustomMediaPlayerControl();
        mediaController.setICustomMediaPlayerControl(mediaPlayerControl);
        updatePausePlay();
        if (iVideoViewActData.isCastOff()) {
            preparePlayer();
            initPlayer();
            mediaController.cancelCastControls();
        } else mediaController.setUpCastControls();
    }

    /**
     * In multi-window mode the activity is forced to fullscreen. The controller then refreshes its
     * icon, live state and cast controls and shows for 3000 ms.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isNotDoubleScreen()) iVideoViewActData.toFullscreen();
        if (mediaController != null) {
            mediaController.setIconAtFullscreenState(iVideoViewActData.isFullscreenState());
            mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());
            if (iVideoViewActData.isCastOff()) {
                mediaController.cancelCastControls();
            } else mediaController.setUpCastControls();

            mediaController.show(3000);
        }
    }

    /**
     * Inflates the layout and reads the quality preference. It restores the position, chosen
     * quality and pause state from saved state, then sets up the reporting request and its
     * handler. The reporting loop itself starts later, on a ready state.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        inflatedView = inflater.inflate(R.layout.exo_video_player, container, false);
        sharedPrefBitrate = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // quality_state is stored as a string; a missing value gives 2.
        bitrateQuality = Integer.parseInt(sharedPrefBitrate.getString("quality_state", "2"));

        settingsData = SettingsData.getInstance();
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong("PLAYER_POSITION");
            // the bitrate is saved only once one was selected
            if (savedInstanceState.containsKey(PROGRESS_BITRATE)) {
                progressBitrate = savedInstanceState.getInt(PROGRESS_BITRATE);
            }
            pausedState = (PausedState) savedInstanceState.getSerializable("paused");
        }
        linkedQuality = settingsData.getQuality();
        playerWindowedService = new PlayerWindowedService();

        mediascopeRequest = new MediascopeRequest(AppContext.getInstance().getContext());
        mediascopeRequest.setVcid(iVideoViewActData.getChannelId());
        mediascopeRequest.setIsShow(true);
        mediascopeRequest.setEvtp(!iVideoViewActData.isTlsOnline());

        params = new ArrayList<>();
        mediascopeHandler = new Handler();
        mediascopeRunnable = () -> mediascoper();
        return inflatedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Unless only-sound mode is on, playback stops on pause, but in multi-window mode the player
     * keeps playing. The position is reset to -1, so the next initPlayer does not seek.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!iVideoViewActData.isOnlySoundEnabled()) {
            readyToPlay = false;
            if (player == null) return;
            if (player.getPlaybackState() != SimpleExoPlayer.STATE_ENDED && isNotDoubleScreen()) {
                player.setPlayWhenReady(readyToPlay);
            }
            playerPosition = -1L;
        }
    }

    /**
     * Reapplies the user's play or pause choice when casting is off, then shows the controller.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayerControl != null && player != null) {
            if (iVideoViewActData.isCastOff()) {
                if (pausedState == PausedState.PLAYING) mediaPlayerControl.start();
                else mediaPlayerControl.pause();
            }
        }
        updatePausePlay();
    }

    /**
     * These keys match the ones read in onCreateView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong("PLAYER_POSITION", playerPosition);
        if (progressBitrate != null) {
            outState.putInt(PROGRESS_BITRATE, progressBitrate);
        }
        outState.putSerializable("paused", pausedState);

        super.onSaveInstanceState(outState);
    }

    /**
     * Listens for teleprogramm updates for this channel and refreshes the controller duration. It
     * shows none when there is no EPG or no played duration. The subscription lasts from onStart
     * to onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        telecastDisposable = TelecastBus.getInstance().getTelecastUpdateObservable().subscribe(channelId -> {
            if (channelId != iVideoViewActData.getChannelId()) return;
            ((VideoControllerView) mediaController).setDurationOnPlayer();
            Integer duration = null;
            if (iVideoViewActData.channelHasEpg()) {
                duration = iVideoViewActData.getTlsPlayedDuration();
            }
            if (duration != null) {
                mediaController.setDurationTextValue(duration);
            } else {
                mediaController.setDurationTextNone();
            }
        });

    }

    /**
     * Ends the update subscription, the pending error retry and the reporting loop. The player is
     * released in onDestroy, not here.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(telecastDisposable != null) telecastDisposable.dispose();
        if (errorHandler != null) errorHandler.removeCallbacksAndMessages(null);
        if(mediascopeHandler != null) mediascopeHandler.removeCallbacks(mediascopeRunnable);
    }

    /**
     * true resumes and false pauses; the call is ignored when there is no player.
     */
    @Override
    public void pauseVidio(boolean status) {
        if(player != null) player.setPlayWhenReady(status);
    }

    /**
     * Rebuilds from the current path. Releasing first keeps the readyToPlay that preparePlayer
     * sets, so the new player plays.
     */
    @Override
    public void playVideo() {
        playerView.setVisibility(View.VISIBLE);
        releasePlayer();
        preparePlayer();
        initPlayer();
    }

    @Override
    public void setPlayerPosition(long playerPosition) {
        this.playerPosition = playerPosition;
    }

    /**
     * Returns a LinkedHashMap ordered by ascending value. Collections.sort is stable, so equal
     * values keep their input order.
     */
    public Map<Integer, Integer> sortByValue(Map<Integer, Integer> unsortMap) {
        List<Map.Entry<Integer, Integer>> list =
                new LinkedList<>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> o1,
                               Map.Entry<Integer, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        Map<Integer, Integer> sortedMap = new LinkedHashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Saves the position before releasing, so a later playVideo seeks back to it. It must be
     * called while a player exists.
     */
    @Override
    public void stopVideo() {
        playerPosition = player.getCurrentPosition();
        releasePlayer();
        playerView.setVisibility(View.GONE);
    }


    /**
     * Shows the controller for 3000 ms.
     */
    protected void updatePausePlay() {
        mediaController.show(3000);
    }

    /**
     * Adapts the player to the controller. The controller uses the duration from
     * getTlsPlayedDuration, while the player works in milliseconds, so changePosition and
     * getCurrentPosition scale between the two.
     */
    private class CustomMediaPlayerControl implements IVideoControllerView.ICustomMediaPlayerControl {

        private SeekBar seekBar;
        private boolean restartDataPlaylist;

        /**
         * Live channels cannot pause, and the seek checks below also refuse them.
         */
        @Override
        public boolean canPause() {
            return !iVideoViewActData.isTlsOnline();
        }

        @Override
        public boolean canSeekBackward() {
            return !iVideoViewActData.isTlsOnline() && player.getContentPosition() >= 0 && player.getContentPosition() < player.getDuration();
        }

        @Override
        public boolean canSeekForward() {
            return !iVideoViewActData.isTlsOnline() && player.getContentPosition() >= 0 && player.getContentPosition() < player.getDuration();
        }

        @Override
        public void changePosition(SeekBar seekBar) {
        // Maps seek bar progress to player milliseconds. Progress 600 with getDuration 3600 and a
        // player duration of 7200000 ms seeks to 1200000 ms. The call is ignored while live.
        if(!iVideoViewActData.isTlsOnline())
        player.seekTo((int) (((float)(seekBar.getProgress()*1000) * player.getDuration())/(this.getDuration()*1000)));
        }

        @Override
        public void channelDown() {
            iVideoViewActData.channelDown();
        }

        @Override
        public void channelUp() {
            iVideoViewActData.channelUp();
        }

        /**
         * Stores the flag and rebuilds the player from the current path.
         */
        @Override
        public void enableOnlySound(boolean onlySound) {
            iVideoViewActData.setOnlySoundEnabled(onlySound);
            releasePlayer();
            preparePlayer();
            initPlayer();
        }

        @Override
        public void enablePIP() {
            startService();
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        @Override
        public long getChannelId() {
            return iVideoViewActData.getChannelId();
        }

        @Override
        public int getCurrentPosition() {
            int currentPosition = 0;
            // Live: seconds since the programme began, from its begin time in seconds. Recorded:
            // player seconds scaled to getDuration, so 1800000 ms of 7200000 ms with getDuration
            // 3600 gives ceil(1800 * 0.5) = 900. Without an EPG the result is 0.
            if (iVideoViewActData.channelHasEpg()) {
                if (iVideoViewActData.isTlsOnline()) {
                    TeleprogrammItem tlItem = iVideoViewActData.getPlayingTeleprogramm();
                    if (tlItem != null) {
                        Calendar currentCalendar = DateClass.getMoscowTime();
                        long currentTimeInMilliseconds = currentCalendar.getTimeInMillis();
                        long timeBeginInMilliseconds = tlItem.getBegin() * 1000L;
                        currentPosition = (int) ((currentTimeInMilliseconds - timeBeginInMilliseconds) / 1000L);
                    }
                } else if (player != null) {
                    /* scales the player position to the duration shown in the controller */
                    ExoPlayerFragment.this.currentPosition = (int) Math.ceil(player.getCurrentPosition() / 1000L * ((float) getDuration() / (player.getDuration() / 1000L)));
                    currentPosition = ExoPlayerFragment.this.currentPosition;
                }
            }
            return currentPosition;
        }

        @Override
        public int getDuration() {
            // Returns 0 when the channel has no EPG or no played duration.
            Integer duration = null;
            if (iVideoViewActData.channelHasEpg()) {
                duration = iVideoViewActData.getTlsPlayedDuration();
            }

            return duration != null ? duration : 0;
        }

        @Override
        public long getNextChannelId() {
            return iVideoViewActData.getNextChannelId();
        }

        @Override
        public long getPreviousChannelId() {
            return iVideoViewActData.getPreviousChannelId();
        }

        @Override
        public SeekBar getSeekbar() {
            return seekBar;
        }

        /**
         * Returns false when the channel's sound path is empty.
         */
        @Override
        public boolean hasSoundURL() {
            Channel channel = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());
            if (channel.getSoundPath().equals(""))
                return false;
            return true;
        }

        @Override
        public boolean isCastOff() {
            return iVideoViewActData.isCastOff();
        }

        @Override
        public boolean isOnline() {
            return iVideoViewActData.isTlsOnline();
        }

        /**
         * Buffering counts as playing while play-when-ready is set.
         */
        @Override
        public boolean isPlaying() {
            if (player == null) return false;
            return player.getPlayWhenReady()
                    && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING);
        }

        /**
         * Toggles fullscreen, then refreshes the icon and live state from the new state.
         */
        @Override
        public void onClickFullscreen() {
            iVideoViewActData.onToggleFullscreen();
            if(mediaController != null) {
                mediaController.setIconAtFullscreenState(iVideoViewActData.isFullscreenState());
                mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());
            }
        }

        @Override
        public void onSeekBar(SeekBar seekBar) {
            // Once the time from DateClass.getMoscowTime passes getValid_time, the playlist is
            // restarted once per control object. The flag stops a restart on every later seek bar
            // event. The seek bar is kept for the arrow buttons.
            if (DateClass.getMoscowTime().getTimeInMillis() > SettingsData.getInstance().getValid_time() && !restartDataPlaylist) {
                restartDataPlaylist = true;
                iVideoViewActData.RestartDataPlaylist();
            }
            this.seekBar = seekBar;
        }

        @Override
        public void onVisibleMediaController(boolean visible){
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        /**
         * The position goes to the player unchanged, in milliseconds.
         */
        @Override
        public void seekTo(int position) {
            player.seekTo(position);
        }

        @Override
        public void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void switchToChannel(long channelId) {
            iVideoViewActData.switchToChannel(channelId);
        }

        @Override
        public void updateMedia() {
            iVideoViewActData.updateMedia();
        }
    }
}
