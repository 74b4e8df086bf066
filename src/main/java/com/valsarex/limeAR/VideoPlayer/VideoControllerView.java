/*
 * Draws an on-screen player control overlay that adds itself to an anchor ViewGroup when shown and
 * removes itself when hidden. setAnchorView inflates the layout, and initControllerView wires the
 * buttons, the seek bar, the cast button and a one-second Timer whose ticks are posted to the UI
 * thread to refresh the time text and seek position. setICustomMediaPlayerControl must follow,
 * because most listeners and the channel list call into that control. show(timeout) schedules a
 * FADE_OUT message that calls hide(), and the shared flags noHide, isOnlySound and disableTimer
 * can keep the overlay attached. destroyTimer stops the timer and removes the cast listener.
 */
package com.valsarex.limeAR.VideoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.valsarex.limeAR.Analytics.MediascopeRequest;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.LogoMng;
import com.valsarex.limeAR.Data.ScaleMode;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoPlayer.Cast.CastChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IVideoControllerView, so the player drives this view through show, hide,
 * setLiveState, setLocked and the duration setters, while the view calls back through
 * ICustomMediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout implements IVideoControllerView {

    private static final String LOG_TAG = "lhd_videocontroller";
    /**
     * Set by setICustomMediaPlayerControl. Until then, show, hide, doPausePlay, updatePausePlay
     * and the time updates skip their calls into it, but the button listeners and the unlock
     * branch of setLocked dereference it directly.
     */
    protected IVideoControllerView.ICustomMediaPlayerControl iCustomMediaPlayerControl;

    /**
     * When true, the Timer tick skips time updates and hide() leaves the overlay attached. It is
     * true while the seek bar is dragged, while the channel list scrolls, and while playback is
     * paused, as set by updatePausePlay.
     */
    protected boolean disableTimer;
    /**
     * Live mode: when true, the seek bar's touch listener consumes touches so the bar cannot be
     * dragged, and PlayerTextOnline may show the live label.
     */
    private boolean live;
    protected HandlerCurrentTime handlerCurrentTime;

    private boolean telecastIsOnline = false;
    private boolean isOnlySound = false;
    /**
     * Singleton fetched in makeControllerView. Its boolean getters, picked by orientation and
     * fullscreen state, decide the live label and what show passes to onVisibleMediaController.
     */
    PlayerSelectionContainer playerSelectionContainer;
    private LinearLayout mediaLeft;
    private LinearLayout mediaRight;

    // Quality
    private Button btn_aspectRatio;
    private FrameLayout aspect_frame;
    private LinearLayout archiveControlsContainer;
    private Button quality_image;
    private LinearLayout group_quality;
    private LinearLayout group_aspectRatio;
    private LinearLayout group_crop;
    private ScaleMode currentCropMode;
    /**
     * Index of the highlighted button in the crop panel and, below, the aspect panel. A click
     * handler uses the old value to reset that button's background before it highlights the new
     * one.
     */
    private int currentCrop;
    private int currentAspect;
    private Button crops_image;
    private int currentCropModeInt;
    private FrameLayout btn_crops;
    private FrameLayout btn_quality;
    /**
     * Quality buttons by bitrate-list index, rebuilt on every BitrateSetting call.
     */
    private ArrayList<Button> btnQuality;
    /**
     * Crop labels by index: 0 maps to ScaleMode.ScaleWidth, 1 to ScaleHeight and 2 to ScaleIn,
     * matching the switches in initControllerView and showButtonCreate.
     */
    private String[] cropSet = new String[]{"По ширине", "По высоте", "Вместить"};
    /**
     * Aspect labels by index. That same index is what setAspectRatioMode receives and what
     * getAspect is compared against.
     */
    private String[] aspectSet = new String[]{"16:9", "4:3", "1:1"};
    /**
     * Handler() without a Looper binds to the thread that constructs the view, so FADE_OUT
     * messages run hide() on that thread.
     */
    protected Handler handlerVisibility = new HandlerVisibility(this);
    private Timer myTimer;
    private CastStateListener castStateListener;
    private MediascopeRequest mediascopeRequest;
    /**
     * Reused list of key/value pairs for each MediascopeRequest. Each of the three event senders
     * clears it first, so a request carries one pair.
     */
    private ArrayList<String[]> params;
    /**
     * Gate flags for the three settings panels. A listener opens its panel only while its flag is
     * true; otherwise it hides the panel and sets the flag true, so the next click opens it.
     * mShowBitrate is also set by setShowBitrate and cleared by enableOnlySoundMode, and when it
     * is false setLiveState hides the quality button.
     */
    private boolean mShowBitrate = false;
    private boolean mShowAspect = true;
    private boolean mShowCrop = true;
    /**
     * When true, hide() returns without doing anything. It is set while a settings panel is open
     * or cast controls are shown, and cleared by a panel selection, by cancelCastControls and by
     * any show with a non-zero timeout.
     */
    protected boolean noHide = false;

    // View
    protected static final int FADE_OUT = 1;
    protected static final int SHOW_PROGRESS = 2;
    protected Context mContext;
    protected boolean mShowing;

    /**
     * Holds the view through a WeakReference, so a FADE_OUT message still waiting out its delay
     * does not keep a discarded controller reachable.
     */
    private static class HandlerVisibility extends Handler{
        private final WeakReference<VideoControllerView> mView;

        public HandlerVisibility(VideoControllerView view){
            mView = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = mView.get();
            // Drops messages once the view is gone or before a player control is attached.
            if(view == null || view.iCustomMediaPlayerControl == null){
                return;
            }

            if(msg.what == FADE_OUT) {
                view.hide();
            }
        }
    }

    /**
     * Delay in ms that show() and the pause and fullscreen listeners wait before FADE_OUT hides
     * the overlay.
     */
    protected int defaultControllerTimeout;

    protected ImageButton mPauseButton;
    protected ImageButton mFullscreenButton;

    protected SeekBar seekBar;
    protected TextView seekStop;
    protected TextView textLive;
    protected RelativeLayout relative_seek;

    protected View mRoot;

    protected ViewGroup mAnchor;
    /**
     * Width in dp of each quality button; BitrateSetting converts it to pixels.
     */
    private static final int btnWidth = 70;

    /**
     * Fullscreen state from setIconAtFullscreenState. It selects which channel controls
     * setButtonsVisibility shows and which container flag show() reports.
     */
    protected boolean full_flag;

    protected ImageButton pipButton;
    protected MediaRouteButton castButton;
    protected TextView castTextView;
    protected TextView castThisChannelButton;
    protected ImageButton lockButton;
    protected ImageButton onlySoundButton;
    protected ImageButton channelUpButton;
    protected ImageButton channelDownButton;
    protected ImageButton channelUpArrow;
    protected ImageButton channelDownArrow;
    private CastContext castContext;
    private RecyclerView channelsRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * isLocked blocks channel switching and hides most controls. isShown is this class's own
     * visibility flag: only show() sets it, and hide() clears it even when the view stays
     * attached. isShowChannelsPanel comes from preferences; when it is false, initControllerView
     * hides the channel widgets and setButtonsVisibility never reveals them.
     */
    private boolean isLocked;
    private boolean isShown;
    private boolean isShowChannelsPanel;

    protected CropSettings.IScaleSettings iScaleSettings;
    protected AspectRatioSettings.IAspectRatioSettings iAspectRatioSettings;
    protected BitrateSetting.IBitrateSetting iBitrateSetting;


    /**
     * Shows the live label only when the given container flag is true and the stream is live;
     * otherwise the label is gone.
     */
    private void PlayerTextOnline(boolean on){
        if(on && live) {
            textLive.setVisibility(VISIBLE);
        } else {
            textLive.setVisibility(GONE);
        }
    }

    /**
     * Toggles playback and restarts the fade timeout; show with a non-zero timeout also closes any
     * open settings panel.
     */
    private View.OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPausePlay();
            show(defaultControllerTimeout);
        }
    };
    private View.OnClickListener mOnlySoundButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            enableOnlySoundMode();
        }
    };

    private View.OnClickListener mLockButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setLocked(!isLocked);
        }
    };

    /**
     * Channel switching is ignored while locked. The same listener serves both the logo button and
     * the arrow.
     */
    private View.OnClickListener channelUpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLocked) {
                iCustomMediaPlayerControl.channelUp();
            }
        }
    };

    private View.OnClickListener channelDownListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLocked) {
                iCustomMediaPlayerControl.channelDown();
            }
        }
    };
    private OnClickListener mFullscreenListener = new OnClickListener() {
        public void onClick(View v) {
            if(iCustomMediaPlayerControl == null){
                return;
            }

            iCustomMediaPlayerControl.onClickFullscreen();
                show(defaultControllerTimeout);
            }
        };

    /**
     * Opening one settings panel closes the other two and sets noHide, so the overlay stays until
     * a choice is made.
     */
    private OnClickListener mBitrateQualityListener = new OnClickListener() {
        public void onClick(View v) {
            if(mShowBitrate){
                noHide = true;
                group_quality.setVisibility(VISIBLE);
                group_aspectRatio.setVisibility(GONE);
                group_crop.setVisibility(GONE);
            } else {
                group_quality.setVisibility(GONE);
                mShowBitrate = true;
            }
        }
    };
    private OnClickListener mAspectFrameListener = new OnClickListener() {
        public void onClick(View v) {
            if(mShowAspect){
                noHide = true;
                group_aspectRatio.setVisibility(VISIBLE);
                group_crop.setVisibility(GONE);
                group_quality.setVisibility(GONE);
            } else {
                group_aspectRatio.setVisibility(GONE);
                mShowAspect = true;
            }
        }
    };
    private OnClickListener mCropsListener = new OnClickListener() {
        public void onClick(View v) {
            if(mShowCrop){
                noHide = true;
                group_crop.setVisibility(VISIBLE);
                group_aspectRatio.setVisibility(GONE);
                group_quality.setVisibility(GONE);
            } else {
                group_crop.setVisibility(GONE);
                mShowCrop = true;
            }
        }
    };

    /**
     * Only stores collaborators and reads the channels-panel preference, which defaults to true.
     * No layout exists until setAnchorView runs, and vcid is passed straight to the
     * MediascopeRequest.
     */
    public VideoControllerView(long vcid, Context context, int defaultControllerTimeout,
                               CropSettings.IScaleSettings iScaleSettings,
                               AspectRatioSettings.IAspectRatioSettings iAspectRatioSettings,
                               BitrateSetting.IBitrateSetting iBitrateSetting) {
        super(context);
        mContext = context;
        this.defaultControllerTimeout = defaultControllerTimeout;
        this.iScaleSettings = iScaleSettings;
        this.iAspectRatioSettings = iAspectRatioSettings;
        this.iBitrateSetting = iBitrateSetting;
        this.mediascopeRequest = new MediascopeRequest(context);
        this.params = new ArrayList<>();
        this.isShowChannelsPanel = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(context.getString(R.string.pref_key_channels_panel), true);
        this.mediascopeRequest.setVcid(vcid);
    }

    @Override
    protected void onFinishInflate() {
        // mRoot is null until makeControllerView runs, so inflating this view from XML initializes
        // nothing here.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
        super.onFinishInflate();
    }

    /**
     * Toggles only-sound mode. Turning it on hides the cast button, disables PiP and dims it to
     * alpha 0.3, shows the only_sound_on text, swaps the icon and clears mShowBitrate; turning it
     * off restores them. The control learns the new state and show() refreshes the overlay; while
     * the mode is on, hide() returns early, so the overlay stays.
     */
    public void enableOnlySoundMode() {
        if (isOnlySound) {
            onlySoundButton.setImageResource(R.drawable.heads_white_2);
            castTextView.setVisibility(GONE);
            pipButton.setEnabled(true);
            pipButton.setAlpha(1f);
            castButton.setVisibility(VISIBLE);
            isOnlySound = false;
        } else {
            mShowBitrate = false;
            castButton.setVisibility(GONE);
            pipButton.setEnabled(false);
            pipButton.setAlpha(0.3f);
            castTextView.setText(R.string.only_sound_on);
            castTextView.setVisibility(VISIBLE);
            onlySoundButton.setImageResource(R.drawable.heads_red_2);
            isOnlySound = true;
        }
        iCustomMediaPlayerControl.enableOnlySound(isOnlySound);
        show();
    }

    /**
     * Each call replaces the children with a freshly inflated layout. initControllerView then
     * cancels the previous Timer and re-registers the cast listener, so repeated calls stack
     * neither.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Returns the main controls block. mRoot is null before setAnchorView, so calling this earlier
     * throws a NullPointerException.
     */
    @Override
    public View getView(){
        return mRoot.findViewById(R.id.video_controls);
    }

    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped; setAnchorView
        // supplies MATCH_PARENT params when it adds the view.
        mRoot = inflate.inflate(R.layout.media_controller_exoplayer, null);
        playerSelectionContainer = PlayerSelectionContainer.getInstance();
        initControllerView(mRoot);

        return mRoot;
    }

    protected void initControllerView(View v) {
        btn_crops = v.findViewById(R.id.crop);
        crops_image = v.findViewById(R.id.crop_image_btn);
        group_crop = v.findViewById(R.id.crop_panel);

        if (btn_crops != null) {
            btn_crops.requestFocus();
            btn_crops.setOnClickListener(mCropsListener);
        }

        // Any mode other than ScaleWidth or ScaleHeight maps to index 2, the fit option.
        currentCropMode = iScaleSettings.getScaleMode();
        switch (currentCropMode) {
            case ScaleWidth:
                currentCropModeInt = 0;
                break;
            case ScaleHeight:
                currentCropModeInt = 1;
                break;
            default:
                currentCropModeInt = 2;
                break;
        }

        setImageCrop(currentCropModeInt);
        // Crop buttons are 85 dp wide; the aspect buttons below are 55 dp.
        showButtonCreate(group_crop, 1, currentCropModeInt, cropSet, 85);

        btn_aspectRatio = v.findViewById(R.id.aspect_image);
        aspect_frame = v.findViewById(R.id.aspect_ratio);
        group_aspectRatio = v.findViewById(R.id.aspect_panel);

        if (aspect_frame != null) {
            aspect_frame.requestFocus();
            aspect_frame.setOnClickListener(mAspectFrameListener);
        }

        int aspect = iAspectRatioSettings.getAspect();

        // An index of 3 or more leaves the button text unchanged, and showButtonCreate then
        // highlights none of the aspect buttons.
        if (aspect < aspectSet.length) {
            String aspectText = aspectSet[aspect];
            btn_aspectRatio.setText(aspectText);
        }

        showButtonCreate(group_aspectRatio, 2, aspect, aspectSet, 55);

        btn_quality = v.findViewById(R.id.quality_player);
        quality_image = v.findViewById(R.id.quality_image);
        group_quality = v.findViewById(R.id.group_quality);
        if (btn_quality != null) {
            btn_quality.requestFocus();
            btn_quality.setOnClickListener(mBitrateQualityListener);
        }

        archiveControlsContainer = v.findViewById(R.id.cont_exoplayer);
        mediaLeft = v.findViewById(R.id.medialeft);
        mediaRight = v.findViewById(R.id.mediaright);

        // chromecast
        lockButton = v.findViewById(R.id.lock_button);
        onlySoundButton = v.findViewById(R.id.only_sound_button);
        castButton = v.findViewById(R.id.cast_button);
        castTextView = v.findViewById(R.id.cast_text_view);
        castThisChannelButton = v.findViewById(R.id.cast_this_channel_button);
        channelDownButton = v.findViewById(R.id.channel_down_button);
        channelUpButton = v.findViewById(R.id.channel_up_button);
        channelDownArrow = v.findViewById(R.id.channel_down_button_arrow);
        channelUpArrow = v.findViewById(R.id.channel_up_button_arrow);
        relative_seek = v.findViewById(R.id.relative_mediacontroller_seek);
        textLive = v.findViewById(R.id.textViewLive);
        pipButton = v.findViewById(R.id.pip_button);
        // getSharedInstance can throw. In that case the cast button is hidden, and neither the
        // cast state listener nor the cast-this-channel click handler is set up.
        CastButtonFactory.setUpMediaRouteButton(getContext(), castButton);
        CastContext sharedCastContext = null;
        try {
            sharedCastContext = CastContext.getSharedInstance(getContext());
        } catch (Exception e) {
            castButton.setVisibility(View.GONE);
            Log.e("VideoControllerView", "Exception castContext " + e.getLocalizedMessage());
        }
        castThisChannelButton.setPaintFlags(castThisChannelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (sharedCastContext != null) {
            // Unregisters the listener from an earlier initialization before adding the new one,
            // so only one listener reacts to cast state changes.
            if (castStateListener != null) sharedCastContext.removeCastStateListener(castStateListener);
            castStateListener = newState -> updateCastButton(newState);
            sharedCastContext.addCastStateListener(castStateListener);
            updateCastButton(sharedCastContext.getCastState());
            // Sends the current channel to the cast session, then rebuilds the cast controls,
            // which hides this button once the cast channel's name matches.
            castThisChannelButton.setOnClickListener(v1 -> {
                iCustomMediaPlayerControl.updateMedia();
                setUpCastControls();

            });
        }
        pipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iCustomMediaPlayerControl.enablePIP();
            }
        });

        // Logs a seek-left event, then moves the seek bar back 10 units and applies it through
        // changePosition. With progress 5 the target is -5, so nothing moves, but show() still
        // restarts the fade timeout.
        mediaLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.size()>0) {
                    params.clear();
                }
                params.add(new String[]{"seek", "left"});
                mediascopeRequest.setEvtp(!iCustomMediaPlayerControl.isOnline());
                mediascopeRequest.request(true, 0, System.currentTimeMillis()/1000, params);
                int pos = seekBar.getProgress() - 10;
                if(pos >= 0) {
                    seekBar.setProgress(pos);
                    iCustomMediaPlayerControl.changePosition(seekBar);
                    updateCurrentTimeText();
                }
                show();

            }
        });

        mediaRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.size()>0) {
                    params.clear();
                }
                params.add(new String[]{"seek", "right"});
                mediascopeRequest.setEvtp(!iCustomMediaPlayerControl.isOnline());
                mediascopeRequest.request(true, 0, System.currentTimeMillis()/1000, params);
                int pos = seekBar.getProgress() + 10;
                // The forward step must not pass the duration. With duration 100 and progress 95,
                // the target 105 is rejected and the position stays.
                if(pos <= iCustomMediaPlayerControl.getDuration()) {
                    seekBar.setProgress(pos);
                    iCustomMediaPlayerControl.changePosition(seekBar);
                    updateCurrentTimeText();
                }
                show();
            }
        });

        lockButton.setOnClickListener(mLockButtonListener);
        onlySoundButton.setOnClickListener(mOnlySoundButtonListener);

        mPauseButton = v.findViewById(R.id.mediacontrollerplay);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mFullscreenButton = v.findViewById(R.id.mediacontrollerfullscreen);
        if (mFullscreenButton != null) {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(mFullscreenListener);
        }

        channelUpButton.setOnClickListener(channelUpListener);
        channelUpArrow.setOnClickListener(channelUpListener);
        channelDownButton.setOnClickListener(channelDownListener);
        channelDownArrow.setOnClickListener(channelDownListener);

        seekBar = v.findViewById(R.id.seek_bar);
        if (seekBar != null) {
            // Returning true consumes every touch, so in live mode the bar cannot be dragged;
            // otherwise the SeekBar handles the touch itself.
            seekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {     // true - disable seekBar
                    return live;
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Remembers whether the latest progress change came from the user. On release, the
                // position is sent to the player only in that case.
                private boolean fromUser;

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    this.fromUser = fromUser;
                }

                // Stops timer-driven updates during a drag so they do not move the thumb under the
                // finger. disableTimer also keeps hide() from removing the overlay mid-drag.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    disableTimer = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    disableTimer = false;
                    if(fromUser) {
                        iCustomMediaPlayerControl.changePosition(seekBar);
                        updateCurrentTimeText();
                        show();
                    }
                }
            });
        }

        seekStop = v.findViewById(R.id.seek_stop);
        channelsRecyclerView = v.findViewById(R.id.channels_list);
        channelsRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelsRecyclerView.setLayoutManager(layoutManager);

        // While the channel list scrolls, timer updates pause and hide() cannot remove the
        // overlay. When scrolling stops, show() restarts the fade timeout.
        channelsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    disableTimer = false;
                    show();
                } else {
                    disableTimer = true;
                }
            }
        });

        if (!isShowChannelsPanel) {
            channelsRecyclerView.setVisibility(View.GONE);
            channelDownArrow.setVisibility(View.GONE);
            channelUpArrow.setVisibility(View.GONE);
            channelDownButton.setVisibility(View.GONE);
            channelUpButton.setVisibility(View.GONE);
        }

        // Writes the position to the seek bar and to the seek_start text view when the update
        // methods below send it messages.
        handlerCurrentTime = new HandlerCurrentTime(seekBar, v.findViewById(R.id.seek_start));
        // Timer runs on its own thread, so each tick posts to uiHandler, which is bound to the
        // thread running this method, before touching views. Ticks start at once and repeat every
        // 1000 ms until destroyTimer or the next initialization cancels the timer.
        if (myTimer != null) myTimer.cancel();
        myTimer = new Timer();
        final Handler uiHandler = new Handler();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disableTimer) {
                            updateCurrentTimeText();
                            updateCurrentTimeSeekBar();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Toggles playback and logs a seek event carrying play or pause. setEvtp receives true when
     * the stream is not online, and the timestamp is in whole seconds.
     */
    private void doPausePlay() {
        if(iCustomMediaPlayerControl == null){
            return;
        }

        String evt;
        if (iCustomMediaPlayerControl.isPlaying()) {
            iCustomMediaPlayerControl.pause();
            evt = "pause";
        } else {
            iCustomMediaPlayerControl.start();
            evt = "play";
        }

        if (params.size()>0) {
            params.clear();
        }
        params.add(new String[]{"seek", evt});
        mediascopeRequest.setEvtp(!iCustomMediaPlayerControl.isOnline());
        mediascopeRequest.request(true, 0, System.currentTimeMillis()/1000, params);

        updatePausePlay();
    }

    /**
     * Loads the next channel's logo onto the up button and the previous channel's logo onto the
     * down button, looking both ids up in the Channels map.
     */
    private void drawChannelLogos() {
        long idNext = iCustomMediaPlayerControl.getNextChannelId();
        long idPrev = iCustomMediaPlayerControl.getPreviousChannelId();
        String nextUriLogo = (Channels.getInstance().getChannels().get(idNext).getUrl_image());
        String prevUriLogo = (Channels.getInstance().getChannels().get(idPrev).getUrl_image());
        LogoMng logoMng = new LogoMng(getContext());
        logoMng.load(channelUpButton, nextUriLogo);
        logoMng.load(channelDownButton, prevUriLogo);
    }

    /**
     * Fullscreen shows the lock button, hides the logo buttons and, if the preference allows,
     * shows the channel list and arrows. Windowed mode hides the lock, arrows and list and, if
     * allowed, shows the logo buttons. When the preference is off, the channel widgets are never
     * made visible here.
     */
    private void setButtonsVisibility() {
        if (full_flag) {
            lockButton.setVisibility(View.VISIBLE);
            channelUpButton.setVisibility(View.GONE);
            channelDownButton.setVisibility(View.GONE);
            if (isShowChannelsPanel) {
                channelsRecyclerView.setVisibility(View.VISIBLE);
                channelUpArrow.setVisibility(View.VISIBLE);
                channelDownArrow.setVisibility(View.VISIBLE);
            }
        } else {
            lockButton.setVisibility(View.GONE);
            channelUpArrow.setVisibility(View.GONE);
            channelDownArrow.setVisibility(View.GONE);
            channelsRecyclerView.setVisibility(View.GONE);
            if (isShowChannelsPanel) {
                channelUpButton.setVisibility(View.VISIBLE);
                channelDownButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index 0 picks the width icon and 1 the height icon; any other value gets the fit icon.
     */
    private void setImageCrop(int i) {
        switch (i){
            case 0:
                crops_image.setBackgroundResource(R.drawable.in_contain_width);
                break;
            case 1:
                crops_image.setBackgroundResource(R.drawable.in_contain_height);
                break;
            default:
                crops_image.setBackgroundResource(R.drawable.in_contain);
                break;
        }
    }

    /**
     * Always builds exactly three buttons, so text must have at least three entries. menuSelect 1
     * drives the crop mode and 2 drives the aspect ratio. If currentState is outside 0..2, no
     * button is highlighted and currentCrop/currentAspect keep their old value. width is in dp.
     */
    private void showButtonCreate(final LinearLayout group_layout, final int menuSelect , int currentState, String[] text, final int width){
        final ArrayList<Button> create_button = new ArrayList<Button>();
        for(int i = 0; i < 3; i++){
            create_button.add(new Button(mContext));
            final int finalI = i;
            if(currentState == i){
                create_button.get(i).setBackgroundResource(R.drawable.quality_setting_active);
                if (menuSelect == 1) {
                    currentCrop = i;
                } else {
                    currentAspect = i;
                }
            } else {
                create_button.get(i).setBackgroundResource(R.drawable.quality_setting_btn);
            }
            create_button.get(i).setText(text[i]);
            create_button.get(i).setTextSize(12.5f);
            create_button.get(i).setTextColor(Color.WHITE);
            create_button.get(i).setPadding(0, 0, 0 ,0);
            create_button.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (menuSelect){
                        case 1:
                            // Resets the previously active button first, using the old
                            // currentCrop, then records and highlights the clicked one.
                            create_button.get(currentCrop).setBackgroundResource(R.drawable.quality_setting_btn);
                            currentCrop = finalI;
                            create_button.get(finalI).setBackgroundResource(R.drawable.quality_setting_active);
                            ScaleMode sm;
                            switch (currentCrop) {
                                case 0:
                                    sm = ScaleMode.ScaleWidth;
                                    break;
                                case 1:
                                    sm = ScaleMode.ScaleHeight;
                                    break;
                                default:
                                    sm = ScaleMode.ScaleIn;
                            }
                            iScaleSettings.setScaleMode(sm);
                            setImageCrop(currentCrop);
                            break;
                        case 2:
                            create_button.get(currentAspect).setBackgroundResource(R.drawable.quality_setting_btn);
                            currentAspect = finalI;
                            create_button.get(finalI).setBackgroundResource(R.drawable.quality_setting_active);
                            iAspectRatioSettings.setAspectRatioMode(finalI);
                            btn_aspectRatio.setText(text[finalI]);
                            break;
                        default:
                            break;
                    }

                    // A selection closes its panel and lets the overlay hide again.
                    noHide = false;
                    group_layout.setVisibility(View.GONE);

                }
            });

            LinearLayout.LayoutParams params;
            // Converts dp to px with rounding: width 85 at density 2.0 gives 170.5, truncated to
            // 170 px, and height 35 gives 70 px. The 1-pixel margins are not scaled.
            float density = getResources().getDisplayMetrics().density;
            params = new LinearLayout.LayoutParams((int) (width*density + 0.5f), (int) (35*density + 0.5f));
            params.setMargins(1,1,1,1);
            group_layout.addView(create_button.get(i), params);
        }
    }

    public void setTelecastIsOnline(boolean isOnline) {
        telecastIsOnline = isOnline;
    }

    /**
     * Needs initControllerView to have run, since it fills channelsRecyclerView. The list is
     * scrolled so the current channel's item starts at half the screen width minus half the list
     * height; with a 1080 px width and a 120 px height the offset is 480. It then syncs the play
     * icon and loads the neighbour logos.
     */
    @Override
    public void setICustomMediaPlayerControl(ICustomMediaPlayerControl iCustomMediaPlayerControl) {
        this.iCustomMediaPlayerControl = iCustomMediaPlayerControl;
        PlayerChannelsAdapter adapter = new PlayerChannelsAdapter(
                this.getContext(),
                Channels.getInstance().getSortedIds(),
                this.iCustomMediaPlayerControl);
        channelsRecyclerView.setAdapter(adapter);
        int position = Channels.getInstance().getSortedIds().indexOf(this.iCustomMediaPlayerControl.getChannelId());
        int listWidth = getResources().getDisplayMetrics().widthPixels;
        int listHeight = (int) getResources().getDimension(R.dimen.player_channels_list_height);
        layoutManager.scrollToPositionWithOffset(position, listWidth / 2 - listHeight / 2);
        updatePausePlay();

        drawChannelLogos();
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. Pausing also sets
     * disableTimer, which freezes time updates and stops hide() from removing the overlay until
     * playback resumes.
     */
    protected void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || iCustomMediaPlayerControl == null){
            return;
        }

        if(iCustomMediaPlayerControl.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_mediapause_mobile);
            disableTimer = false;
        } else {
            mPauseButton.setImageResource(R.drawable.ic_mediaplay_mobile);
            disableTimer = true;
        }
    }

    /**
     * Rebuilds the quality panel on btn_quality's UI queue. When mPlaylistSorted is true, labels
     * are keyed by bitrate, taken from the settings map at keys 0, 1, 2 in list order, and
     * progressBitrate_load_to_set is a bitrate value. Otherwise the whole settings map is used,
     * labels are looked up by bitrate, and that argument is an index into the list.
     */
    @Override
    public void BitrateSetting(
            final ArrayList<Integer> bitrateSetBitrate_text,
            final int progressBitrate_load_to_set,
            final boolean mPlaylistSorted,
            final boolean playlistAutoDelete) {

        if (bitrateSetBitrate_text == null){
            return;
        }

        this.btn_quality.post(new Runnable() {
            @Override
            public void run() {
                group_quality.removeAllViews();
                btn_quality.setVisibility(View.VISIBLE);
                // 6 is only the initial capacity; more bitrates still fit.
                btnQuality = new ArrayList<Button>(6);

                Map<Integer, String> quality = new LinkedHashMap<Integer, String>();

                if (mPlaylistSorted) {
                    for (int i = 0; i < bitrateSetBitrate_text.size(); i++) {
                        quality.put(bitrateSetBitrate_text.get(i),SettingsData.getInstance().getQuality().get(i));
                    }

                    // Removes the first element from the caller's own list and the map entry keyed
                    // 0. Click handlers add 1 to the index to make up for the dropped entry: with
                    // bitrates [0, 800, 1500], the buttons cover 800 and 1500, and a click on 800
                    // selects mode 1.
                    if (playlistAutoDelete) {
                        bitrateSetBitrate_text.remove(0);
                        quality.remove(Integer.valueOf(0));
                    }
                }

                if (!mPlaylistSorted) {
                    quality = SettingsData.getInstance().getQuality();
                }

                if (quality == null) {
                    return;
                }

                for(int i = 0; i < bitrateSetBitrate_text.size(); i++) {
                    btnQuality.add(new Button(mContext));
                }

                // Buttons are added from the last index down, so the highest index appears first
                // in the panel, while each button keeps its own index for its click handler.
                for(int i = bitrateSetBitrate_text.size()-1; i >= 0; i--) {
                    btnQuality.get(i).setBackgroundResource(R.drawable.quality_setting_btn);
                    btnQuality.get(i).setText(quality.get(bitrateSetBitrate_text.get(i)));
                    btnQuality.get(i).setTextSize(13.5f);
                    btnQuality.get(i).setTextColor(Color.WHITE);
                    btnQuality.get(i).setPadding(0, 0, 0, 0);
                    Map<Integer, String> finalQuality = quality;
                    final int finalI = i;
                    btnQuality.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            group_quality.setVisibility(View.GONE);
                            noHide = false;
                            quality_image.setText(finalQuality.get(bitrateSetBitrate_text.get(finalI)));
                            int selected;
                            if (playlistAutoDelete) {
                                selected = finalI + 1;
                            } else {
                                selected = finalI;
                            }
                            iBitrateSetting.setBitrateMode(selected);
                        }
                    });

                    LinearLayout.LayoutParams params;
                    float density = getResources().getDisplayMetrics().density;
                    params = new LinearLayout.LayoutParams((int) (btnWidth*density + 0.5f), (int) (35*density + 0.5f));
                    params.setMargins(1,1,1,1);
                    group_quality.addView(btnQuality.get(i), params);
                }
                // The label text is set before the highlight. In the sorted case a bitrate missing
                // from the list gives index -1, so the label still updates but no button is
                // highlighted.
                try {
                    int i;
                    if (mPlaylistSorted){
                        i = bitrateSetBitrate_text.indexOf(progressBitrate_load_to_set);
                    } else {
                        i = progressBitrate_load_to_set;
                    }
                    String text;
                    if (mPlaylistSorted) {
                        text = quality.get(progressBitrate_load_to_set);
                    } else {
                        text = quality.get(bitrateSetBitrate_text.get(progressBitrate_load_to_set));
                    }
                    quality_image.setText(text);
                    btnQuality.get(i).setBackgroundResource(R.drawable.quality_setting_active);
                } catch (Exception e) {
                    // the current bitrate has no button; nothing is highlighted
                }
            }
        });

    }

    /**
     * The seek bar's max equals the player duration, so progress and the 10-unit steps use the
     * control's units.
     */
    public void setDurationOnPlayer(){
        if(iCustomMediaPlayerControl != null) {
            seekBar.setMax(iCustomMediaPlayerControl.getDuration());
        }
    }

    /**
     * Splits seconds into hh:mm:ss with two-digit padding; hours are not wrapped. 3725 s gives 62
     * min and 1 h, shown as 01:02:05. A null Locale means no localization is applied to the
     * digits.
     */
    @Override
    public void setDurationTextValue(int duration_sec) {
        String hr, min, sec, time;
        int duration_min = duration_sec / 60;
        int duration_hrs = duration_min / 60;

        min = String.format((Locale)null, "%02d:", duration_min % 60);
        sec = String.format((Locale)null, "%02d", duration_sec % 60);
        hr = String.format((Locale)null, "%02d:", duration_hrs);

        time = hr + min + sec;

        seekStop.setText(time);
    }

    @Override
    public void setDurationTextNone() {
        seekStop.setText("--:--");
    }

    /**
     * Early returns run in order. noHide or only-sound mode keeps everything. disableTimer only
     * clears isShown and leaves the view attached with mShowing still true, so a later show() does
     * not add it again. Otherwise the control is notified before removal, and an
     * IllegalArgumentException from removal is logged to Crashlytics instead of crashing.
     */
    @Override
    public void hide() {
        if (noHide || isOnlySound) {
            return;
        }

        if(disableTimer) {
            isShown = false;
            return;
        }

        if (mAnchor == null){
            return;
        }

        if(iCustomMediaPlayerControl != null){
            iCustomMediaPlayerControl.onVisibleMediaController(true);
        }

        try {
            mAnchor.removeView(this);
            handlerVisibility.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Crashlytics.logException(ex);
            Log.w("MediaController", "already removed");
        }
        mShowing = false;

        isShown = false;
    }

    /**
     * Locking hides the main controls, the cast button and the channel buttons, arrows and list,
     * leaving the lock button to unlock. Unlocking restores the cast button and its alpha, then
     * either shows the main controls when not casting (channel controls only when online) or
     * rebuilds the cast controls when casting. castContext is stored here and later read by
     * showOnlySoundButton.
     */
    @Override
    public void setLocked(boolean locked) {
        isLocked = locked;
        if (isLocked) {
            lockButton.setImageResource(R.drawable.ic_lock_white_24dp);
            getView().setVisibility(View.GONE);
            channelDownButton.setVisibility(View.GONE);
            castButton.setVisibility(View.GONE);
            channelUpButton.setVisibility(View.GONE);
            channelDownArrow.setVisibility(View.GONE);
            channelUpArrow.setVisibility(View.GONE);
            channelsRecyclerView.setVisibility(View.GONE);
        } else {
            lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
            castButton.setVisibility(View.VISIBLE);
            castContext = null;
            try {
                castContext = CastContext.getSharedInstance(getContext());
                updateCastButton(castContext.getCastState());
            } catch (Exception e) {
                Log.e("VideoControllerView", e.getLocalizedMessage());
            }
            if (iCustomMediaPlayerControl.isCastOff()) {
                getView().setVisibility(View.VISIBLE);
                if (iCustomMediaPlayerControl.isOnline()) {
                    setButtonsVisibility();
                }
            } else {
                setUpCastControls();
            }
        }
    }

    @Override
    public boolean isLocked() {
        return this.isLocked;
    }

    /**
     * Keeps the overlay up through noHide and swaps the main controls for the channel list. When a
     * cast session exists, it shows the device name and offers cast-this-channel only if the
     * current channel's name differs from the channel being cast.
     */
    @Override
    public void setUpCastControls() {
        noHide = true;
        getView().setVisibility(View.GONE);
        channelsRecyclerView.setVisibility(View.VISIBLE);
        CastContext castContext = CastContext.getSharedInstance(getContext());
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        if (castSession != null) {
            String deviceName = castSession.getCastDevice().getFriendlyName();
            String message = getContext().getString(R.string.cast_on);
            castTextView.setText(String.format("%s %s", message, deviceName));
            long channelId = iCustomMediaPlayerControl.getChannelId();
            String channelName = Channels.getInstance().getChannels().get(channelId).getName_ru();
            castTextView.setVisibility(View.VISIBLE);
            if (!channelName.equals(CastChannel.getInstance().getCastChannelName())) {
                castThisChannelButton.setVisibility(View.VISIBLE);
            } else {
                castThisChannelButton.setVisibility(View.GONE);
            }
        }
        show();
    }

    /**
     * Shown only for an online stream with a sound URL. Otherwise only-sound state is reset, and
     * the cast button returns only if castContext was set, which happens only when setLocked
     * unlocks. The control itself is not notified here.
     */
    @Override
    public void showOnlySoundButton() {
        if (iCustomMediaPlayerControl.isOnline() && iCustomMediaPlayerControl.hasSoundURL()) {
            onlySoundButton.setVisibility(VISIBLE);
        } else {
            onlySoundButton.setVisibility(GONE);
            onlySoundButton.setImageResource(R.drawable.heads_white_2);
            pipButton.setEnabled(true);
            pipButton.setAlpha(1f);
            if (castContext != null) {
                castButton.setVisibility(VISIBLE);
            }
            castTextView.setVisibility(GONE);
            isOnlySound = false;
        }
    }

    /**
     * Until this runs, the Timer keeps posting updates every second and the cast listener stays
     * registered with the shared CastContext.
     */
    @Override
    public void destroyTimer() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        if (castStateListener != null) {
            CastContext.getSharedInstance(getContext()).removeCastStateListener(castStateListener);
        }
    }

    /**
     * Undoes the main-controls swap made by setUpCastControls and clears noHide; the channel list
     * visibility is left for show() to decide.
     */
    @Override
    public void cancelCastControls() {
        getView().setVisibility(View.VISIBLE);
        castTextView.setVisibility(View.GONE);
        castThisChannelButton.setVisibility(View.GONE);
        noHide = false;
    }

    /**
     * Dims the cast button to alpha 0.7 when no devices are available and restores full opacity
     * otherwise.
     */
    private void updateCastButton(int newState) {
        if (newState == CastState.NO_DEVICES_AVAILABLE) {
            castButton.setAlpha(0.7f);
        } else {
            if (castButton.getAlpha() != 1f) {
                castButton.setAlpha(1f);
            }
        }
    }

    /**
     * Sends the player's current position as the message object for the text update, then lets the
     * control sync the seek bar through onSeekBar.
     */
    public void updateCurrentTimeText(){
        if(iCustomMediaPlayerControl != null){
            Message msg = handlerCurrentTime.obtainMessage(HandlerCurrentTime.UPDATE_CURRENT_TIME_TEXT,
                    iCustomMediaPlayerControl.getCurrentPosition());
            // Drops any pending text update, so only the newest position reaches the handler.
            // The text and seek-bar codes are separate so their updates do not cancel each other.
            handlerCurrentTime.removeMessages(HandlerCurrentTime.UPDATE_CURRENT_TIME_TEXT);
            handlerCurrentTime.sendMessage(msg);
            iCustomMediaPlayerControl.onSeekBar(seekBar);
        }
    }

    /**
     * Works like the text update but uses its own message code, so the seek-bar position is
     * updated separately.
     */
    public void updateCurrentTimeSeekBar(){
        if(iCustomMediaPlayerControl != null){
            Message msg = handlerCurrentTime.obtainMessage(HandlerCurrentTime.UPDATE_CURRENT_TIME_SEEK_BAR,
                    iCustomMediaPlayerControl.getCurrentPosition());
            handlerCurrentTime.removeMessages(HandlerCurrentTime.UPDATE_CURRENT_TIME_SEEK_BAR);
            handlerCurrentTime.sendMessage(msg);
        }
    }

    @Override
    public void setShowBitrate(boolean bitrate_flag) {
        mShowBitrate = bitrate_flag;
    }

    /**
     * Stores the fullscreen state, recomputes the channel controls for it and swaps the fullscreen
     * icon.
     */
    @Override
    public void setIconAtFullscreenState(boolean fl_flag) {
        full_flag = fl_flag;
        setButtonsVisibility();

        if (full_flag) {
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
        } else {
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen);
        }
    }

    /**
     * Live mode hides the archive controls and shows the live label according to the container
     * flag for the current orientation. Non-live mode shows the archive controls and seek area,
     * closes the settings panels and hides the live label. Either way, the quality button is
     * hidden when mShowBitrate is false and is never made visible here.
     */
    @Override
    public void setLiveState(boolean live, boolean fullscreen){
        this.live = live;
        if(live) {
            archiveControlsContainer.setVisibility(GONE);
            if (fullscreen) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    PlayerTextOnline(playerSelectionContainer.getWidthLand());
                } else {
                    PlayerTextOnline(playerSelectionContainer.getHeightPort());
                }
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    PlayerTextOnline(playerSelectionContainer.getContainer());
                } else {
                    PlayerTextOnline(playerSelectionContainer.getHeightPort());
                }
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen);
            }
        } else {
            archiveControlsContainer.setVisibility(VISIBLE);
            group_quality.setVisibility(GONE);
            group_crop.setVisibility(GONE);
            group_aspectRatio.setVisibility(GONE);
            if(fullscreen){
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
            } else {
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen);
            }
            relative_seek.setVisibility(VISIBLE);
            textLive.setVisibility(GONE);
        }
        if (!mShowBitrate) {
            btn_quality.setVisibility(GONE);
        }
    }

    /**
     * Uses the default timeout; only this overload sets isShown.
     */
    @Override
    public void show() {
        show(defaultControllerTimeout);
        isShown = true;
    }

    @Override
    public boolean isShow() {
        return isShown;
    }

    /**
     * Adds the view to the anchor once, tracked by mShowing, then refreshes the play icon, reports
     * the container flag for the current fullscreen and orientation state, and shows channel
     * controls only when online and unlocked. A timeout of 0 schedules no FADE_OUT and leaves the
     * panels and noHide untouched. Any other value closes the panels, clears noHide and replaces a
     * pending FADE_OUT, so each call restarts the countdown.
     */
    @Override
    public void show(int timeout) {
        if (!mShowing && mAnchor != null) {
            if(mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM
            );

            mAnchor.addView(this, tlp);
            mShowing = true;
        }
        updatePausePlay();
        if (iCustomMediaPlayerControl != null) {
            if(full_flag) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getWidthLand());
                }
                else {
                    iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getHeightPort());
                }
            }
            else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getContainer());
                }
                else {
                    iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getHeightPort());
                }
            }
            if (iCustomMediaPlayerControl.isOnline() && !isLocked) {
                setButtonsVisibility();
            } else {
                channelDownButton.setVisibility(View.GONE);
                channelUpButton.setVisibility(View.GONE);
                channelDownArrow.setVisibility(View.GONE);
                channelUpArrow.setVisibility(View.GONE);
                channelsRecyclerView.setVisibility(View.GONE);
            }
        }
        Message msg = handlerVisibility.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            noHide = false;
            group_crop.setVisibility(GONE);
            group_aspectRatio.setVisibility(GONE);
            group_quality.setVisibility(GONE);
            handlerVisibility.removeMessages(FADE_OUT);
            handlerVisibility.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Overrides View.isShown, so callers get the flag kept by show() and hide() instead of the
     * framework's visibility check.
     */
    @Override
    public boolean isShown() {
        return isShown;
    }
}
