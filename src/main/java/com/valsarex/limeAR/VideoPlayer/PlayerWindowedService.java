/*
 * Plays an HLS stream in a floating overlay window drawn above other apps, using a size, stream
 * address and start position read from shared preferences. onCreate builds the views, loads those
 * settings through setUpLayoutParams, builds the ExoPlayer in initializationPlayer and adds the
 * root view to WindowManager. A touch listener drags the window and reshows the control bar, which
 * hideControl hides again five seconds later. The play/pause, close and full-screen buttons share
 * statePlay and the player field; close and full-screen both end in destroyPlayer, which stores
 * the position, releases the player, removes the window and stops the service. Playback errors
 * other than source errors rebuild the player at the position kept by releasePlayer.
 */
package com.valsarex.limeAR.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewActivity;

public class PlayerWindowedService extends Service {
    /**
     * Keys into the "mysettings" preferences file; width, height and URL are only read here, while
     * the position key is read at start and written by destroyPlayer.
     */
    final String height_player_window_mode="height_on_window";
    final String width_player_window_mode="width_on_window";
    final String player_url_window_mode="url_on_window";
    final String player_position_window_mode="player_pos_on_window";
    final String APP_PREFERENCES = "mysettings";


    /**
     * Button height as a fraction of button width, used in setUpPlayerLayoutParams.
     */
    private static final float ratio=0.83f;
    private Context context;
    /**
     * Track groups last inspected by onTracksChanged; identity-compared so each new group array is
     * checked once.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Initial playWhenReady for a new player; releasePlayer copies the old player's flag here.
     */
    private boolean shouldAutoPlay=false;
    private SimpleExoPlayer player;
    private String hlsVideoUri;
    /**
     * playerWindowService is the root added to WindowManager; playerLayoutView holds the
     * PlayerView and the control bar and is emptied on release; playerControls is the bottom bar
     * holding the three buttons.
     */
    private RelativeLayout playerWindowService,
            playerLayoutView,
            playerControls;
    private RelativeLayout.LayoutParams playerLayoutViewLayoutParams,
            playerControlsParams;
    private ImageView image_close,
            image_full,
            image_play_stop;
    private RelativeLayout.LayoutParams imageControlLayoutParamsFull,
            imageControlLayoutParamsPlayStop,
            imageControlLayoutParamsClose;
    private WindowManager windowManager;
    private WindowManager.LayoutParams playerWindowServiceLayoutParams;
    /**
     * Pixel sizes read or derived in setUpPlayerLayoutParams; a missing preference leaves the
     * matching size at 0.
     */
    private int height=0,width=0,height_control=0,width_control=0;
    /**
     * Milliseconds to seek to when a player is built; loaded from preferences at start and
     * refreshed by releasePlayer before a rebuild.
     */
    private long playerPosition=0;
    /**
     * Whether the user wants playback running; it sets both the play/pause icon and playWhenReady
     * on every build.
     */
    private boolean statePlay=true;

    private DefaultTrackSelector trackSelector;
    private TrackNameProvider trackNameProvider;

    /**
     * Reads the position before releasePlayer nulls the field, so it needs a live player when
     * called. The view is removed from WindowManager before stopSelf so no overlay outlives the
     * service.
     */
    private void destroyPlayer(){
        final SharedPreferences.Editor preferencesEditor = getSharedPreferences(APP_PREFERENCES,Context.MODE_PRIVATE).edit();
        preferencesEditor.putLong(player_position_window_mode,player.getCurrentPosition());
        preferencesEditor.apply();
        preferencesEditor.commit();
        releasePlayer();
        windowManager.removeView(playerWindowService);
        stopSelf();
    }

    /**
     * Returns the application context stored in onCreate; the error listener uses it because
     * "this" there is the listener.
     */
    private Context getThisContext() {
        return context;
    }

    /**
     * Each call posts its own delayed task on a Handler for the calling thread's looper, and none
     * is cancelled, so the bar goes away five seconds after the earliest pending call.
     */
    private void hideControl(){
        Handler handler;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                playerControls.setVisibility(View.GONE);
            }
        }, 5000);

    }

    /**
     * Builds a fresh player on every call: one bandwidth meter is shared by the data source
     * factory and the player so adaptive track selection can choose bitrates from measured
     * throughput. It then prepares an HLS source for hlsVideoUri, restores position and play
     * state, and adds the view and control bar to playerLayoutView. The control bar can only be
     * re-added after releasePlayer has removed it, since Android refuses to add a view that still
     * has a parent.
     */
    private void initializationPlayer(final Context context) {
        PlayerView playerView = new PlayerView(context);
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory mediaDataSourceFactory =
                new DefaultDataSourceFactory(context,
                        HttpRequest.getInstance().getUserAgent().toString(),
                        bandwidthMeter);

        playerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        playerView.setUseController(false);
        // Cleared so the first onTracksChanged of this new player is always inspected.
        lastSeenTrackGroupArray = null;
        playerView.requestFocus();

        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector.Parameters trackSelectorParameters=new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);

        LoadControl loadControl = new DefaultLoadControl();

        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        // Keeps the player from starting before prepare and the seek below.
        player.setPlayWhenReady(shouldAutoPlay);

        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {

            }
        });

        HlsMediaSource.Factory hlsMediaSourceFactory=new HlsMediaSource.Factory(mediaDataSourceFactory);
        hlsMediaSourceFactory.setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory());

        MediaSource mediaSource = hlsMediaSourceFactory.createMediaSource(Uri.parse(hlsVideoUri));
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // Reference comparison: repeated reports of the same TrackGroupArray instance are
                // skipped, so each set of groups logs at most once.
                if (trackGroups != lastSeenTrackGroupArray) {
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null) {
                        // Unsupported video or audio is only logged; nothing here stops or changes
                        // playback.
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                                == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                            Log.e("logs","error_unsupported_video");
                        }
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                                == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                            Log.e("logs","error_unsupported_audio");
                        }
                    }
                    lastSeenTrackGroupArray = trackGroups;
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Recovers by rebuilding the player, which seeks back to the position saved in
                // releasePlayer(). The null check skips this once the player has already been
                // released; a stream that can't be loaded is not rebuilt, as it would fail again.
                if (player != null && error.type != ExoPlaybackException.TYPE_SOURCE){
                    releasePlayer();
                    initializationPlayer(getThisContext());
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        player.prepare(mediaSource);
        // Position 0 starts at the beginning; after an error rebuild this is where the old player
        // stopped.
        player.seekTo(playerPosition);
        playerView.setPlayer(player);
        // Plays unless the user paused it before a rebuild.
        player.setPlayWhenReady(statePlay);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);

        // The PlayerView goes in first so the control bar, added after it, draws on top of the
        // video.
        playerLayoutView.addView(playerView);
        playerLayoutView.addView(playerControls);

        // Restarts the five-second hide countdown after every build or rebuild.
        hideControl();
    }

    /**
     * Does nothing when no player exists. Keeps the position and play flag for the next
     * initializationPlayer call, and empties playerLayoutView so the new PlayerView and the same
     * control bar can be added again.
     */
    private void releasePlayer() {
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            playerLayoutView.removeAllViews();
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void resumeApplication(){
        Intent intent= new Intent(getApplicationContext(), VideoViewActivity.class);
        // NEW_TASK is needed to start an activity from a Service context; REORDER_TO_FRONT brings
        // an existing instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Must run before initializationPlayer, because the player params step also loads hlsVideoUri
     * and playerPosition, which the player build reads.
     */
    private void setUpLayoutParams(){
        setUpPlayerWindowServiceLayoutParams();
        setUpPlayerLayoutParams();
    }

    private void setUpPlayerLayoutParams(){
        SharedPreferences sharedPreferences = getSharedPreferences(APP_PREFERENCES,Context.MODE_PRIVATE);
        height = sharedPreferences.getInt(height_player_window_mode,0);
        width = sharedPreferences.getInt(width_player_window_mode,0);
        hlsVideoUri= sharedPreferences.getString(player_url_window_mode,"");
        playerPosition = sharedPreferences.getLong(player_position_window_mode,0);

        // Example: a stored width of 500 px gives buttons 500/5 = 100 px wide and 100 * 0.83 = 83
        // px tall, and an 83 px control bar; the stored height is used only for the player area.
        width_control = (int)(width/5F);
        height_control = (int)(width_control * ratio);

        // The player area uses exactly the stored size; the overlay window wraps around it.
        playerLayoutViewLayoutParams  = new RelativeLayout.LayoutParams(width,height);

        imageControlLayoutParamsFull = new RelativeLayout.LayoutParams(width_control,height_control);
        imageControlLayoutParamsFull.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        imageControlLayoutParamsPlayStop = new RelativeLayout.LayoutParams(width_control,height_control);
        imageControlLayoutParamsPlayStop.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageControlLayoutParamsClose = new RelativeLayout.LayoutParams(width_control,height_control);
        imageControlLayoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The bar spans the full player width along the bottom, with the buttons at its left,
        // centre and right.
        playerControlsParams = new RelativeLayout.LayoutParams(width,height_control);
        playerControlsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    private void setUpPlayerWindowServiceLayoutParams(){
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from Android O onward; older
        // releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with whatever is
        // underneath.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            playerWindowServiceLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }else{
            playerWindowServiceLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // With top-left gravity, x and y are offsets from the screen's top-left corner, which the
        // drag listener edits; the window starts 100 px down.
        playerWindowServiceLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        playerWindowServiceLayoutParams.x = 0;
        playerWindowServiceLayoutParams.y = 100;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // The views are created before the player build because initializationPlayer adds
        // playerControls into playerLayoutView.
        playerWindowService = new RelativeLayout(context);
        playerLayoutView = new RelativeLayout(context);
        playerControls = new RelativeLayout(context);
        image_close = new ImageView(context);
        image_full = new ImageView(context);
        image_play_stop = new ImageView(context);

        setUpLayoutParams();
        initializationPlayer(getApplicationContext());

        // These params are set after the views were added; they apply at the next layout pass.
        playerLayoutView.setLayoutParams(playerLayoutViewLayoutParams);
        playerControls.setLayoutParams(playerControlsParams);
        playerControls.setBackgroundColor(Color.BLACK);
        image_play_stop.setLayoutParams(imageControlLayoutParamsPlayStop);
        image_full.setLayoutParams(imageControlLayoutParamsFull);
        image_close.setLayoutParams(imageControlLayoutParamsClose);
        image_play_stop.setImageResource(R.drawable.exo_controls_pause);
        image_full.setImageResource(R.drawable.exo_controls_fullscreen_enter);
        image_close.setImageResource(R.drawable.ic_close_white);

        playerControls.addView(image_full);
        playerControls.addView(image_play_stop);
        playerControls.addView(image_close);

        // Icon and playWhenReady flip together, so the icon always shows the action the next tap
        // takes.
        image_play_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // statePlay starts true to match the pause icon and the playWhenReady that
                // initializationPlayer() sets from it.
                if (statePlay){
                    statePlay=false;
                    image_play_stop.setImageResource(R.drawable.exo_controls_play);
                    player.setPlayWhenReady(false);
                } else {
                    statePlay=true;
                    image_play_stop.setImageResource(R.drawable.exo_controls_pause);
                    player.setPlayWhenReady(true);
                }
            }
        });

        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerPosition=0;
                destroyPlayer();
            }
        });

        // The activity is started first, then the window closes with its position stored under the
        // shared key.
        image_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeApplication();
                destroyPlayer();
            }
        });

        playerWindowService.setBackgroundColor(Color.BLACK);
        // This transparent drawable replaces the black background set just above, so only the
        // child views show.
        playerWindowService.setBackgroundDrawable(new ColorDrawable(0x0));
        playerWindowService.addView(playerLayoutView);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The same LayoutParams object is kept by the drag listener, so later edits to it move
        // this window.
        windowManager.addView(playerWindowService, playerWindowServiceLayoutParams);

        // Drag the floating window around; any touch also brings the controls back.
        playerWindowService.setOnTouchListener(new View.OnTouchListener() {
            private WindowManager.LayoutParams lp = playerWindowServiceLayoutParams;
            private int iniX, iniY;
            private float touchX,touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on a hidden bar shows it and starts a new hide countdown.
                if (playerControls.getVisibility() == View.GONE) {
                    playerControls.setVisibility(View.VISIBLE);
                    hideControl();
                }

                switch (event.getAction()) {
                    // DOWN records the window origin and the raw finger position; MOVE adds the
                    // finger's travel to that origin. Example: window at (0,100), press at
                    // (300,400), move to (350,380) gives offsets (50,-20) and window (50,80).
                    case MotionEvent.ACTION_DOWN:
                        iniX = lp.x;
                        iniY = lp.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) (event.getRawX()-touchX);
                        int y = (int) (event.getRawY()-touchY);
                        lp.x = iniX+x;
                        lp.y = iniY+y;
                        windowManager.updateViewLayout(playerWindowService,lp);
                        break;
                }
                // Consuming every event keeps the following MOVE events coming to this listener
                // for the whole drag.
                return true;
            }
        });

    }
}
