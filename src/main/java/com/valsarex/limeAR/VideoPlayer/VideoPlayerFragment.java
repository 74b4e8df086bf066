/*
 * Abstract base fragment for video playback that turns touches on its root view into player
 * gestures. A vertical drag on the left half changes the window brightness (when the brightness
 * preference is on), and on the right half it changes the music stream volume. A single tap
 * toggles the controller and a double tap toggles fullscreen. onAttach keeps the context and the
 * host as IVideoViewActData, and onCreateView applies the stored brightness and computes the
 * screen margins. onResume finds the indicator views in root and installs the touch listener;
 * onPause removes it. The fields root and mediaController are used here but never assigned, so a
 * subclass has to set them before onResume.
 */
package com.valsarex.limeAR.VideoPlayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.valsarex.limeAR.Preferences.BrightnessPreference;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;

public abstract class VideoPlayerFragment extends Fragment {

    private static final String LOG_TAG = "lhd_videoplayerfrag";
    /** Tag for identifying fragment**/
    public static final String TAG = "VIDEO_PLAYER_FRAGMENT_TAG";
    /** Tag for key video overlay player position **/
    protected static final String PLAYER_POSITION = "PLAYER_POSITION";

    /**
     * Passed to the controller's show call after a double tap toggles fullscreen.
     */
    public static final int defaultControllerTimeout = 3000;
    private Context context;

    public abstract void playVideo();
    public abstract void stopVideo();
    public abstract void pauseVidio(boolean force);

    /**
     * Getting video position in the player
     * @return
     */
    public abstract long getPlayerPosition();
    /**
     * Setting video position in the player to pos
     * @param pos
     */
    public abstract void setPlayerPosition(long pos);

    protected IVideoControllerView mediaController;
    protected ViewGroup root;
    protected AspectRatioFrameLayout videoFrame;

    protected IVideoControllerView.ICustomMediaPlayerControl mediaPlayerControl;
    protected IVideoViewActData iVideoViewActData;
    /**
     * Holds the value saved under PLAYER_POSITION, or -1 when onCreateView gets no saved state.
     */
    protected long playerPosition;

    SharedPreferences sharedPref;

//brightness
    ContentResolver cResolver;
    /**
     * Activity window whose layout attributes carry the screen brightness applied in onCreateView
     * and during brightness drags.
     */
    private Window window;

    /*
     * borders
     */
 private double leftBorder;
    /**
     * These four bounds, in raw screen pixels, mark the inner 90% of the display; a scroll whose
     * down point lies on or outside them is ignored.
     */
    private double rightBorder;
    private double bottomBorder;
    private double topBorder;

    /**
     * Read from preferences in onCreateView; it gates both the initial brightness setup and
     * whether a left-half drag adjusts brightness instead of volume.
     */
    private boolean settingBrightness;

    /**Fabric swipe**/
    private abstract class OnSwipeTouchListener implements View.OnTouchListener {

        /**
         * Turns the raw MotionEvents from onTouch into the down, scroll, tap and double-tap
         * callbacks below.
         */
        private GestureDetectorCompat gestureDetector;
        private OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetectorCompat(ctx, new MyGestureListener());
        }

        public abstract void onDoubleTouch();
        public abstract void onDownGesture(MotionEvent e);
        public abstract void onSingleTapUpGesture();

        public abstract void onScrollGesture(MotionEvent e, float distanceY);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector returns true once onDown has returned true, so the view keeps receiving
            // the move and up events of the same gesture.
            return gestureDetector.onTouchEvent(event);
        }

        final class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            OnSwipeTouchListener.this.onDownGesture(e);
            return true;
        }

        @Override
        public boolean onScroll(@Nullable MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first event can be null when the detector never saw the matching down event, so
            // such a scroll is dropped.
            if(e1 == null || e2 == null){
                return false;
            }
            double rawX = e1.getRawX();
            double rawY = e1.getRawY();
            // Example on a 1080x1920 display: the borders are 54, 1026, 96 and 1824, so a drag
            // that starts at x = 30 is not treated as a gesture.
            if(leftBorder >= rawX || rawX >= rightBorder || topBorder >= rawY || rawY >= bottomBorder) {
                return false;
            }
            // Passes the total vertical offset from the down point (positive when moving down),
            // not the detector's per-step distanceY.
            OnSwipeTouchListener.this.onScrollGesture(e2,(e2.getY()-e1.getY()));
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            OnSwipeTouchListener.this.onSingleTapUpGesture();
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            OnSwipeTouchListener.this.onDoubleTouch();
            return true;
        }
    }
    }
    protected VideoPlayerFragment() {}
    /**
     * Get fullscreen OR portrait mode by calculating borders
     * in case of change screen orientation and initial initialisation
     */
    private void calculateBorders() {
        // Needs the fragment to be attached, since it goes through getActivity.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        //improvements portrait mode
        Point size = new Point();
        // getRealSize, available from API 17, includes system decoration areas; older versions
        // fall back to the smaller app size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        int width = size.x;
        int height = size.y;
        // Example for height 1920: topBorder = 96 and bottomBorder = 1824.
        double percentage = 0.05;
        leftBorder = width*percentage;
        rightBorder = width*(1-percentage);

        bottomBorder = height*(1-percentage);
        topBorder = height*percentage;
    }

    private interface ISetVolumeListener{
        @MainThread
        void callback(int volPercent);
    }
    private ISetVolumeListener setVolumeListener;
    @WorkerThread
    private void onSetVolume(final int volPercent){
        // Posting to the main looper makes the callback touch views on the UI thread whatever
        // thread calls this.
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the post runs, so an update that arrives after
                // onPause has cleared it is dropped.
                if(setVolumeListener != null)setVolumeListener.callback(volPercent);
            }
        });
    }

    private TextView vol_perc_center_text;
    private ImageView vol_image;
    private LinearLayout vol_center_text;
    private TextView brigtness_perc_center_text;
    private ImageView brightness_image;
    private LinearLayout brightness_center_text;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later system-service and preference lookups; the following cast throws
        // ClassCastException if the host does not implement IVideoViewActData.
        this.context = context;
        //cast
        iVideoViewActData = (IVideoViewActData)context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Width and height swap on rotation, so the borders are recomputed from the new display
        // size.
        super.onConfigurationChanged(newConfig);

        //borders
        calculateBorders();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(savedInstanceState!=null) playerPosition = savedInstanceState.getLong(PLAYER_POSITION);
        else playerPosition = -1;
        /*
         * Brightness
         */
        //Initial setup of brightness
        int percentage = BrightnessPreference.getInstance().getBrightness();
        // Used to read the system SCREEN_BRIGHTNESS setting here and in brightness drags.
        cResolver = getContext().getContentResolver();
        window = getActivity().getWindow();
        WindowManager.LayoutParams layoutpars = window.getAttributes();
        //get setting
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the boolean resource when the preference has never been written.
        settingBrightness = sharedPref.getBoolean(getString(R.string.pref_key_brightness), getResources().getBoolean(R.bool.default_value_brightness));
        //if setting then set otherwise return normal
        if(settingBrightness) {
            // A stored 0 means no app brightness, so the system value (0..255) is applied instead.
            if (percentage == 0) {
                try {
                    // Example: a system value of 128 becomes 128 / 255 ≈ 0.50 on the window's 0..1
                    // brightness scale.
                    layoutpars.screenBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Example: a stored 40 percent becomes a window brightness of 0.4.
                layoutpars.screenBrightness = percentage / (float) 100;
            }
            // The modified attributes only take effect once they are set back on the window.
            window.setAttributes(layoutpars);
        }
        //borders
        calculateBorders();
        //super
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //destroy timer and listeners
        if(mediaController != null)mediaController.destroyTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the listener stops volume and brightness changes while paused; onResume
        // installs a fresh one.
        root.setOnTouchListener(null);
        if(setVolumeListener != null)setVolumeListener = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        //vol and brightness listener indicator
        setVolumeListener = new ISetVolumeListener() {
            @Override
            public void callback(final int volPercent) {
                //to string
                vol_perc_center_text.setText(" " + String.valueOf(volPercent));
                // A volume that rounds below 1% shows the mute icon and hides the number.
                if(volPercent<1)vol_image.setImageResource(R.drawable.hplib_volume_mute);
                else vol_image.setImageResource(R.drawable.hplib_volumes);
                if(volPercent<1)vol_perc_center_text.setVisibility(View.GONE);
                else vol_perc_center_text.setVisibility(View.VISIBLE);
            }
        };
        //indicator handler
        final Handler handlerVolumeIndVisibility = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message hides the brightness indicator first, so only the volume indicator
                // can be visible; what 1 also hides the controller and shows it, what 0 hides it.
                brightness_center_text.setVisibility(View.INVISIBLE);
                switch (msg.what){
                    case 0:vol_center_text.setVisibility(View.INVISIBLE);break;
                    case 1:mediaController.hide();vol_center_text.setVisibility(View.VISIBLE);break;
                }
                return false;
            }
        });
        // The message is only queued, so it runs on the main thread after onResume has looked up
        // the indicator views below.
        handlerVolumeIndVisibility.sendMessage(handlerVolumeIndVisibility.obtainMessage(0));
        //indicator handler
        final Handler handlerBrightnessIndVisibility = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Mirrors the volume handler: each message hides the volume indicator so the two
                // indicators never show together.
                vol_center_text.setVisibility(View.INVISIBLE);
                switch (msg.what){
                    case 0:brightness_center_text.setVisibility(View.INVISIBLE);break;
                    case 1:mediaController.hide();brightness_center_text.setVisibility(View.VISIBLE);break;
                }
                return false;
            }
        });
        handlerVolumeIndVisibility.sendMessage(handlerBrightnessIndVisibility.obtainMessage(0));


        //Setup of video volume
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //Brightness indicator
        brightness_center_text = root.findViewById(R.id.brightness_center_text);
        brigtness_perc_center_text = brightness_center_text.findViewById(R.id.brigtness_perc_center_text);
        brightness_image = brightness_center_text.findViewById(R.id.brightness_image);
        //Volume indicator
        vol_center_text = root.findViewById(R.id.vol_center_text);
        vol_perc_center_text = vol_center_text.findViewById(R.id.vol_perc_center_text);
        vol_image = vol_center_text.findViewById(R.id.vol_image);

        // A new listener and its per-gesture state are created on each resume, using the am
        // instance from this call.
        root.setOnTouchListener(new OnSwipeTouchListener(context) {
            // Set on down when the touch starts inside the controller view, or on scroll when the
            // volume preference is off; it blocks the rest of that gesture.
            boolean stopChangeVolume;
            final int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Music volume as a 0..1 fraction of maxVol captured at touch down; volume drags are
            // computed relative to it.
            float initVolPercent;
            // baseX and baseY hold the previous raw position, so diffX and diffY become per-event
            // steps.
            float baseX;
            float baseY;
            int brightness;
            long diffX;
            long diffY;
            // True when the current gesture adjusts brightness, false when it adjusts volume.
            private boolean intGestures;
            @Override
            public void onDoubleTouch() {
                // Double taps do nothing without a player control or while the controller is
                // locked.
                if(mediaPlayerControl == null)return;
                if(mediaController.isLocked())return;
                mediaPlayerControl.onClickFullscreen();
                mediaController.show(defaultControllerTimeout);
            }

            @Override
            public void onDownGesture(MotionEvent e) {
                if(mediaController.isLocked())return;
                stopChangeVolume = false;
                View v = mediaController.getView();
                if(v != null) {
                    int[] location = new int[2];
                    root.getLocationOnScreen(location);
                    int x = location[0];
                    // Example: root at screen x 0 and width 1080 gives center 540, so a touch at x
                    // 300 enters brightness mode when the preference is on.
                    float center = x + root.getWidth()*0.5f;
                    if(settingBrightness)
                        intGestures = e.getRawX() > center ? false : true;
                    else
                        intGestures = false;
                    baseX = e.getRawX();
                    baseY = e.getRawY();
                    // Touches that begin on the controller view are left to the controller instead
                    // of changing volume or brightness.
                    stopChangeVolume = isPointViewVolume(e.getRawX(), e.getRawY(), v);
                }
                if(stopChangeVolume)return;
                // Skipped for controller touches, leaving initVolPercent from the previous
                // gesture.
                initVolPercent = am.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)maxVol;
            }

            // Bounds are strict, so a point exactly on the view's edge does not count as inside.
            private boolean isPointViewVolume(float rawX, float rawY, View view){
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                return rawX > x && rawX < x + view.getWidth() && rawY > y && rawY < y + view.getHeight();
            }

            @Override
            public void onScrollGesture(MotionEvent e, float distanceY) {
                if(stopChangeVolume)return;
                if(mediaController.isLocked())return;
                // Gestures are ignored while isCastOff reports false.
                if(!iVideoViewActData.isCastOff())return;

                // Math.ceil rounds each fractional step up before it is stored as a long.
                diffX = (long) Math.ceil(e.getRawX() - baseX);
                diffY = (long) Math.ceil(e.getRawY() - baseY);
                baseX = e.getRawX();
                baseY = e.getRawY();
                /*
                 * Brightness indicator
                 */
                if(intGestures) {
                    if(root == null) return;
                    //Brightness
                    BrightnessPreference instance = BrightnessPreference.getInstance();
                    brightness = instance.getBrightness();

                    // A stored value of 0 means none has been set, so the system SCREEN_BRIGHTNESS
                    // value (0..255 scale), in percent, is used as the start.
                    if(brightness == 0) {
                        //Setup brightness percentage
                        try {
                            brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
                        } catch (Settings.SettingNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Moving up gives a negative diffY and raises brightness. Example: stored 50,
                    // a step of 20 px upward gives diffY = -20 and 50 + 6 = 56; the result is
                    // clamped to 1..100.
                    int brightnessPerc = (int)(brightness-diffY*0.3);
                    if (brightnessPerc > 100) brightnessPerc = 100;
                    else if (brightnessPerc < 1) brightnessPerc = 1;
                    double brightness_indicator = Math.ceil(brightnessPerc);
                    //Here is brightness indicator
                    brightness_center_text.setVisibility(View.VISIBLE);
                    // Icons change at the thresholds of 30 and 80 percent.
                    if(brightness_indicator < 30) {
                        brightness_image.setImageResource(R.drawable.hplib_brightness_minimum);
                    } else
                        if(brightness_indicator >= 30 && brightness_indicator < 80) {
                        brightness_image.setImageResource(R.drawable.hplib_brightness_medium);
                    } else {
                        brightness_image.setImageResource(R.drawable.hplib_brightness_maximum);
                    }
                    brigtness_perc_center_text.setText(" " + String.valueOf((int)brightness_indicator));
                    //Set changes
                    instance.setBrightness(brightnessPerc);
                    //Ger brightness
                    WindowManager.LayoutParams layoutpars = window.getAttributes();
                    // The new percent is stored in BrightnessPreference first, so the next scroll
                    // step and the next onCreateView start from it.
                    layoutpars.screenBrightness = brightnessPerc/(float) 100;
                    window.setAttributes(layoutpars);
                    // Cancelling the pending hide keeps the indicator visible during a drag; it
                    // disappears 500 ms after the last step.
                    handlerBrightnessIndVisibility.removeMessages(0);
                    handlerBrightnessIndVisibility
                            .sendMessage(handlerBrightnessIndVisibility.obtainMessage(1));
                    //Remove later
                    handlerBrightnessIndVisibility
                            .sendMessageDelayed(handlerBrightnessIndVisibility.obtainMessage(0),500);
                } else
                /*
                 * Volume indicator
                 */
                {
                    //Define current vol preference should be changed
                    boolean volumeChangePref = PreferenceManager
                            .getDefaultSharedPreferences(getContext())
                            .getBoolean(getString(R.string.pref_key_volume),
                                    getResources().getBoolean(R.bool.default_value_volume));
                    // Read on every scroll step, so turning the preference off takes effect
                    // mid-session.
                    if(volumeChangePref == false) {
                        //Don't change anything anymore
                        stopChangeVolume = true;
                        return;
                    }
                    // Only points still inside root change the volume; moving outside leaves the
                    // volume as it is.
                    if(isPointViewVolume(e.getRawX(), e.getRawY(), root)) {
                        //Setup volume
                        try {
                            // Example: maxVol 15, initVolPercent 0.5, finger 150 px above the down
                            // point gives distanceY = -150, so (0.5 + 0.5) × 15 = 15; the int cast
                            // truncates.
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((initVolPercent - distanceY/300) * maxVol), 0);
                            //Here is volume indicator
                            onSetVolume((int) ((am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)maxVol) * 100));
                            handlerVolumeIndVisibility.removeMessages(0);
                            handlerVolumeIndVisibility
                                    .sendMessage(handlerVolumeIndVisibility.obtainMessage(1));
                            //Remove later
                            handlerVolumeIndVisibility
                                    .sendMessageDelayed(handlerVolumeIndVisibility.obtainMessage(0), 500);
                        } catch (SecurityException ex) {
                            // The exception is reported to Crashlytics instead of ending the
                            // gesture handling.
                            Crashlytics.logException(new Throwable("SecurityException at onScrollGesture: " + ex));
                        }
                    }
                }
            }

            @Override
            public void onSingleTapUpGesture() {
                // A single tap toggles the controller according to its current visibility.
                if(mediaController.isShow()==false) {
                    controllerShow();
                } else {
                    controllerHide();
                }
            }
        });
    }

    public void controllerHide() {
        mediaController.hide();
    }

    public void controllerShow() {
        mediaController.show();
    }

    /**
     * Unlike the other controller helpers it tolerates a null controller; it syncs the fullscreen
     * icon with the host, unlocks the controller and shows it.
     */
    public void controllerUpdate() {
        if(mediaController != null){
            mediaController.setIconAtFullscreenState(iVideoViewActData.isFullscreenState());
            mediaController.setLocked(false);
            mediaController.show();
        }

    }


    /**
     * Both cast helpers delegate straight to the controller, which must already be set.
     */
    public void setUpCastControls() {
        mediaController.setUpCastControls();
    }
    public void cancelCastControls() {
        mediaController.cancelCastControls();
    }

}
