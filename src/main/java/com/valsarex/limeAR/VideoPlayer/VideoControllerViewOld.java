/*
 * On-screen playback controller for a video player, drawn as an overlay inside an anchor
 * ViewGroup. setAnchorView inflates the layout and wires the buttons and seek bar. It also starts
 * a one-second Timer that sends the player's current position to a HandlerCurrentTime, which
 * updates the elapsed-time text and the seek bar. show() attaches the view to the anchor and
 * queues a FADE_OUT message that later calls hide(). All playback actions go through the
 * ICustomMediaPlayerControl given to setICustomMediaPlayerControl, and the timer, the seek bar
 * listener and the pause/play state share the disableTimer and seekBarActivity flags.
 */
package com.valsarex.limeAR.VideoPlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valsarex.limeAR.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoControllerViewOld extends FrameLayout implements IVideoControllerView {
    private static final String TAG = "VIDEO_CONTROLLER_VIEW";

    private IVideoControllerView.ICustomMediaPlayerControl iCustomMediaPlayerControl;
    protected Context mContext;

    /**
     * When true, hide() returns at once, so the controller stays attached even after FADE_OUT
     * fires.
     */
    protected boolean noHide = false;
    /**
     * Suppresses timer ticks while the user drags the seek bar or while the player is paused, so a
     * tick cannot move the thumb under the user's finger.
     */
    protected boolean disableTimer = false;
    int min, hour, sec;
    /**
     * Set by setLiveState; while true the seek bar's touch listener consumes every touch, so the
     * bar cannot be dragged.
     */
    private boolean live;
    private int currentPos = 0;

    private View mRoot;
    private RelativeLayout relative_seek;
    private ImageButton mPauseButton;
    private ImageButton mFullscreenButton;
    private TextView seekStop;
    private ImageButton buttonLeft, buttonRight;
    private TextView textLive;
    private SeekBar seekBar;

    protected static final int FADE_OUT = 1;

    private static final int SHOW_PROGRESS = 2;

    /**
     * Tracks whether this view is currently added to mAnchor, so show() never adds it twice.
     */
    private boolean mShowing;

    private ViewGroup mAnchor;

    protected HandlerCurrentTime handlerCurrentTime;

    private Timer myTimer;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; hide() does nothing while it is
     * set, keeping the controller visible during a drag.
     */
    private boolean seekBarActivity = false;
    private int max_progress = 0;

    /**
     * Holds only a weak reference to this view, so a delayed FADE_OUT still in the queue does not
     * keep a detached controller alive.
     */
    protected Handler mHandler = new MessageHandler(this);

    public VideoControllerViewOld(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Runs after any code that enables the pause button, so a player that reports canPause() false
     * keeps the button disabled, even when setEnabled(true) was called.
     */
    private void disableUnsupportedButtons() {
        if (iCustomMediaPlayerControl == null) {
            return;
        }
        // The IncompatibleClassChangeError catch covers a control object whose class doesn't match
        // the interface at run time; the button is then left as it is.
        try {
            if (mPauseButton != null && !iCustomMediaPlayerControl.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    @Override
    public void destroyTimer() {
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player attached, every key event is consumed, so keys neither reach the children
        // nor show the controller.
        if (iCustomMediaPlayerControl == null) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // Actions fire only on the first ACTION_DOWN; repeats and ACTION_UP for the handled keys
        // are still consumed, returning true, without acting.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(3000);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !iCustomMediaPlayerControl.isPlaying()) {
                iCustomMediaPlayerControl.start();
                updatePausePlay();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && iCustomMediaPlayerControl.isPlaying()) {
                iCustomMediaPlayerControl.pause();
                updatePausePlay();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key shows the controller for 3 s and is then passed on, so focus navigation
        // between the buttons still works.
        show(3000);
        return super.dispatchKeyEvent(event);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    @Override
    @Nullable
    public View getView() {
        return mRoot;
    }

    @Override
    public void hide() {
        if (noHide) {
            return;
        }

        // Removal runs only when no drag is in progress; when it fails because the view is already
        // detached, the exception is logged and mShowing is still cleared.
        if (!seekBarActivity) {
            if (mAnchor == null) {
                return;
            }
            try {
                mAnchor.removeView(this);
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Crashlytics.logException(ex);
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }

    /**
     * Called from makeControllerView and onFinishInflate; each call rebinds the widget fields and
     * replaces the running Timer with a new one.
     */
    protected void initControllerView(View v) {

        buttonLeft = v.findViewById(R.id.mediacontrollerleft);
        buttonRight = v.findViewById(R.id.mediacontrollerright);
        relative_seek = v.findViewById(R.id.relative_mediacontroller_seek);
        textLive = v.findViewById(R.id.textViewLive);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the seek bar back by 10 units and seeks the player to it; when progress is
                // 7 the result is -3, so nothing moves, but the controller is still shown.
                int res = seekBar.getProgress() - 10;
                if (res >= 0) {
                    setProgress(res);
                }
                show();
            }
        });

        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int res = seekBar.getProgress() + 10;
                // The bound is getDuration(), the same value setDurationOnPlayer gives the seek
                // bar as its maximum, so both use one unit; with duration 100 and progress 95 the
                // target 105 is skipped.
                if (res <= iCustomMediaPlayerControl.getDuration()) {
                    setProgress(res);
                }
                show();
            }
        });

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

        seekBar = v.findViewById(R.id.seek_bar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                // Touches on the seek bar are swallowed while a live stream is playing
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return live;
                    }
                });

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Remembers whether the most recent progress change came from the user, so
                    // onStopTrackingTouch seeks the player only after a real drag.
                    private boolean fromUser;

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        this.fromUser = fromUser;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                        seekBarActivity = true;
                        disableTimer = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        seekBarActivity = false;
                        show();
                        disableTimer = false;
                        if (fromUser) {
                            // changePosition receives the bar itself and reads the new position
                            // from it; the text is refreshed at once instead of waiting for the
                            // next tick.
                            iCustomMediaPlayerControl.changePosition(bar);
                            updateCurrentTimeText();
                            show();
                        }
                    }
                });
            }
        }
        seekStop = v.findViewById(R.id.seek_stop);
        // HandlerCurrentTime receives the seek bar and the elapsed-time view;
        // updateCurrentTimeText and updateCurrentTimeSeekBar send it messages carrying the player
        // position.
        handlerCurrentTime = new HandlerCurrentTime(seekBar, v.findViewById(R.id.seek_start));

        if (myTimer != null) myTimer.cancel();
        myTimer = new Timer();
        // Created on the thread running initControllerView, so the Runnable posted from the
        // Timer's background thread touches the views on that thread instead.
        final Handler uiHandler = new Handler();

        TimerTask myTask = new TimerTask() {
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
        };
        // The first tick runs at once and then every 1000 ms. Each call cancels the earlier Timer
        // and creates a new one, which destroyTimer() cancels.
        myTimer.schedule(myTask, 0, 1000);
        installPrevNextListeners();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isShow() {
        return false;
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout parameters come from addView in setAnchorView;
        // mRoot must be set before initControllerView and updatePausePlay can work.
        mRoot = inflater.inflate(R.layout.media_controller, null);
        initControllerView(mRoot);
        return mRoot;
    }

    @Override
    public void onFinishInflate() {
        // Runs initControllerView again only when a root was already made, which restarts the
        // Timer as well.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
        super.onFinishInflate();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoControllerViewOld.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoControllerViewOld.class.getName());
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
            show(3000);
        }
    };
    private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doToggleFullscreen();
            show(3000);
        }
    };

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(3000);
        return false;
    }

    @Override
    public void setAnchorView(ViewGroup view) {
        // The anchor is stored before the controller is built, because show() and hide() use it to
        // attach and detach this view; removeAllViews drops any earlier inflated layout.
        mAnchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    public void setDurationOnPlayer() {
        max_progress = sec;
        // The seek bar range becomes the player's duration, so progress values and the 10-step
        // jumps of the left and right buttons share the player's position unit.
        seekBar.setMax(iCustomMediaPlayerControl.getDuration());
    }

    @Override
    public void setDurationTextNone() {
        seekStop.setText("--:--");
    }

    @Override
    public void setDurationTextValue(int durationMilliseconds) {
        // The value is split as whole seconds: 3725 gives sec 5, min 62, hour 1, then min 2, shown
        // as 01:02:05; a null Locale keeps the digits plain.
        int sec = (durationMilliseconds / 1) % 60;
        int min = (durationMilliseconds / 1) / 60;
        int hour = min / 60;
        min %= 60;
        seekStop.setText(String.format((Locale) null, "%02d:%02d:%02d", hour, min, sec));
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    @Override
    public void setICustomMediaPlayerControl(IVideoControllerView.ICustomMediaPlayerControl player) {
        iCustomMediaPlayerControl = player;
        updatePausePlay();
    }

    @Override
    public void setIconAtFullscreenState(boolean state) {
        if (state) {
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
        } else {
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp);
        }
    }

    @Override
    public void setLiveState(boolean needSetNoneRange, boolean liveState) {
        // Only the first argument drives the state: live hides the step and pause buttons and
        // shows the live label, and non-live also makes the seek area visible.
        live = needSetNoneRange;

        if (needSetNoneRange) {
            buttonLeft.setVisibility(View.GONE);
            buttonRight.setVisibility(View.GONE);
            mPauseButton.setVisibility(View.GONE);
            textLive.setVisibility(View.VISIBLE);
        } else {
            relative_seek.setVisibility(View.VISIBLE);
            buttonLeft.setVisibility(View.VISIBLE);
            buttonRight.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.VISIBLE);
            textLive.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLocked(boolean locked) {
    }

    /**
     * Moves the bar and seeks the player to the new value in one step; the seek bar and player
     * control must already exist.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        iCustomMediaPlayerControl.changePosition(seekBar);
    }

    @Override
    public void setUpCastControls() {
    }

    @Override
    public void setShowBitrate(boolean state) {

    }

    @Override
    public void show() {
        show(3000);
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    @Override
    public void show(int timeout) {
        // The view is attached only once, at the bottom of the anchor with wrap-content height;
        // later calls only refresh the pause icon and restart the fade-out.
        if (!mShowing && mAnchor != null) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disableUnsupportedButtons();

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );

            mAnchor.addView(this, tlp);
            mShowing = true;
        }
        updatePausePlay();

        Message msg = mHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 leaves any earlier FADE_OUT in place; any other value removes the pending
        // one before queueing, so each call restarts the countdown, e.g. a key press 2 s into a 3
        // s wait hides the controller 3 s later.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void showOnlySoundButton() {
    }

    public void updateCurrentTimeSeekBar() {
        if (iCustomMediaPlayerControl != null) {
            Message message = handlerCurrentTime.obtainMessage(HandlerCurrentTime.UPDATE_CURRENT_TIME_SEEK_BAR, iCustomMediaPlayerControl.getCurrentPosition());
            // Pending messages of the same kind are removed before sending, so only the latest
            // position is queued when ticks pile up.
            handlerCurrentTime.removeMessages(HandlerCurrentTime.UPDATE_CURRENT_TIME_SEEK_BAR);
            handlerCurrentTime.sendMessage(message);
        }
    }

    public void updateCurrentTimeText() {
        if (iCustomMediaPlayerControl != null) {
            // The text update follows the same pattern, carrying the player's current position as
            // the message object.
            Message message = handlerCurrentTime.obtainMessage(HandlerCurrentTime.UPDATE_CURRENT_TIME_TEXT, iCustomMediaPlayerControl.getCurrentPosition());
            handlerCurrentTime.removeMessages(HandlerCurrentTime.UPDATE_CURRENT_TIME_TEXT);
            handlerCurrentTime.sendMessage(message);
        }
    }

    /**
     * Does nothing until a layout has been inflated and a player attached; it also pauses the
     * timer ticks while the player is not playing, and resumes them when it plays.
     */
    public void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || iCustomMediaPlayerControl == null) {
            return;
        }

        if (iCustomMediaPlayerControl.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_media_pause);
            disableTimer = false;
        } else {
            mPauseButton.setImageResource(R.drawable.ic_media_play);
            disableTimer = true;
        }
    }

    private void doPauseResume() {
        if (iCustomMediaPlayerControl == null) {
            return;
        }

        // Toggles according to the player's own state, not the icon, then refreshes the icon and
        // the timer flag to match.
        if (iCustomMediaPlayerControl.isPlaying()) {
            iCustomMediaPlayerControl.pause();
        } else {
            iCustomMediaPlayerControl.start();
        }
        updatePausePlay();
    }

    private void doToggleFullscreen() {
        if (iCustomMediaPlayerControl == null) {
            return;
        }

        // Fullscreen switching is left to the player control; setIconAtFullscreenState updates the
        // icon separately.
        iCustomMediaPlayerControl.onClickFullscreen();
    }

    private void installPrevNextListeners() {
    }

    @Override
    public void BitrateSetting(ArrayList<Integer> list, int index, boolean first, boolean second) {
    }

    @Override
    public void cancelCastControls() {
    }

    private static class MessageHandler extends Handler {
        private final WeakReference<VideoControllerViewOld> mView;

        MessageHandler(VideoControllerViewOld view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the view has been collected, or before a player is set, are
            // ignored.
            VideoControllerViewOld view = mView.get();
            if (view == null || view.iCustomMediaPlayerControl == null) {
                return;
            }

            if (msg.what == FADE_OUT) {
                view.hide();
            }
        }
    }

    /**
     * Handles FADE_OUT in the same way as MessageHandler, through a weak reference to the view.
     */
    private static class HandlerVisibility extends Handler {
        private final WeakReference<VideoControllerViewOld> mView;

        public HandlerVisibility(VideoControllerViewOld view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerViewOld view = mView.get();
            if (view == null || view.iCustomMediaPlayerControl == null) {
                return;
            }

            if (msg.what == FADE_OUT) {
                view.hide();
            }
        }
    }
}
