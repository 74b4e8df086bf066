/*
 * Plays one ad creative from the Yandex video ads library in a fragment and reports how the
 * showing ended to the host activity. onCreateView reads the block info, ad and creative from the
 * arguments. onViewCreated builds the logging request and posts showAd to run after layout, so
 * getMediaFile can match files to the root view's size. showAd wires the player listeners, starts
 * playback and reports the impression and start, and the prepared listener starts a main-thread
 * runnable that reposts itself every second to drive the skip button, the time label and the
 * quartile events. The skip, click, completion, error, watchdog and exception paths all call
 * onAfterAdVideo, which notifies the host and sends one log request built in the shared params
 * list.
 */
package com.valsarex.limeAR.Advertising;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Analytics.MediascopeRequest;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoPlayer.IEventReceiverManager;
import com.valsarex.limeAR.VideoViewActivity;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;
import com.yandex.mobile.ads.video.VideoAdError;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.MediaFile;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;
import com.yandex.mobile.ads.video.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class YandexAdFragment extends Fragment {
    /**
     * Argument keys for the three parcelables read in onCreateView; if one is absent, the matching
     * field is null and showAd's try block ends the ad with AFTER_FIND_CREATE_EXCEPTION or another
     * failure.
     */
    public static final String BLOCKS_INFO = "blocks_info_key";
    public static final String VIDEO_AD = "video_ad_key";
    public static final String CREATIVE = "creative_key";

    /**
     * Keys for this app's own skip rule: OUR_SKIP_TIME_KEY is a delay in seconds, and it is read
     * only when SKIP_ALWAYS_ENABLED_KEY is true.
     */
    public static final String SKIP_ALWAYS_ENABLED_KEY = "SKIP_ALWAYS_ENABLED_KEY";
    public static final String OUR_SKIP_TIME_KEY = "OUR_SKIP_TIME_KEY";

    public static final String LOG_TAG = "lhd_yandex_fragment";
    public static final String TAG = "VIDEO_AD_FRAGMENT";
    private static final String PARTNER_ID = "199366";

    /**
     * Passed to the host through onAfterAdVideo; of these, only PRESS_SKIP and COMPLETE add an
     * adsst status and an EventAppCenter event, and the rest are logged with just the ad type and
     * time.
     */
    public enum ReasonAfterAdVideo {EMPTY_SEL_BLOCKS, EMPTY_VIDEO_ADS, EMPTY_CREATIVES, PRESS_SKIP, COMPLETE, PLAYER_ERROR, AFTER_FIND_CREATE_EXCEPTION, FAILURE_LOAD_VIDEO_AD, FAILURE_LOAD_BLOCKS_INFO, EXCEPTION}

    private boolean skipAlwaysEnabled;
    /**
     * Stays 0 unless skipAlwaysEnabled is set in the arguments.
     */
    private int ourSkipTime;
    VideoView videoView;
    View progressBar;
    TextView timeTextView;
    Button buttonSkip;
    View learnMore;
    Runnable buttonRunnable;
    private View root;
    MediascopeRequest logRequest;

    /**
     * Once-only flags, reset by showAd, so each creative event is sent at most once per showing;
     * checkCreativeComplete is also set by the click and watchdog paths, so a later completion
     * callback does not report complete again.
     */
    private boolean checkCreativeStart;
    boolean checkCreativeFirstQuartile;
    boolean checkCreativeMidpoint;
    boolean checkCreativeThirdQuartile;
    boolean checkCreativeComplete;
    Tracker tracker;

    private VideoAd videoAd;
    Creative creative;
    Handler handler;
    BlocksInfo mBlocksInfo;
    /**
     * Set by the player's error listener, so that a completion callback after an error is ignored.
     */
    private boolean error;
    /**
     * Set in onStop and checked in onStart, which ends the ad when the fragment comes back.
     */
    private boolean stopped;
    private VideoViewActivity.IEventReceiver iEventReceiver;
    private IEventReceiverManager iEventReceiverManager;
    private Timer timer;
    private Handler errorHandler;
    Context context;
    private IAdVideo iAdVideo;
    private SettingsContentObserver mSettingsContentObserver;
    private SettingsContentObserver.IAudioChangeListener audioChangeListener;
    private int orientation;
    /**
     * Shared scratch list of key/value pairs for logRequest; every reporting site clears and
     * refills it just before calling request, so its contents describe only the latest request.
     */
    ArrayList<String[]> params;

    /**
     * The host activity must implement this: onAttach casts the context to it, so any other host
     * throws ClassCastException.
     */
    public interface IAdVideo {
        void onAfterAdVideo(ReasonAfterAdVideo reason);

        boolean isLowSpeedConnection();

        void isVideoPlaying(boolean value);
    }


    /**
     * Watches system settings and turns changes of the music stream volume to or from zero into
     * mute and unmute callbacks; previousVolume starts as the volume at construction time.
     */
    private static class SettingsContentObserver extends ContentObserver {
        int previousVolume;
        Context context;

        SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        public interface IAudioChangeListener {
            void onUnmute();

            void onMute();
        }

        /**
         * Every add, remove and notification pass locks this list, so a listener change cannot
         * interleave with a loop over the listeners.
         */
        private final List<IAudioChangeListener> iAudioChangeListeners = new ArrayList<>();

        public void addAudioChangeListener(IAudioChangeListener iAudioChangeListener) {
            synchronized (iAudioChangeListeners) {
                iAudioChangeListeners.add(iAudioChangeListener);
            }
        }

        public void removeAudioChangeListener(IAudioChangeListener iAudioChangeListener) {
            synchronized (iAudioChangeListeners) {
                iAudioChangeListeners.remove(iAudioChangeListener);
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Example: previous 0, current 3 gives delta 3 and onUnmute; previous 4, current 0
            // gives delta -4 and onMute; previous 4, current 2 fires nothing and only moves the
            // baseline to 2.
            int delta = currentVolume - previousVolume;

            if (previousVolume == 0 && delta > 0) {
                synchronized (iAudioChangeListeners) {
                    for (IAudioChangeListener iAudioChangeListener : iAudioChangeListeners)
                        iAudioChangeListener.onUnmute();
                }
            } else if (currentVolume == 0 && delta < 0) {
                synchronized (iAudioChangeListeners) {
                    for (IAudioChangeListener iAudioChangeListener : iAudioChangeListeners)
                        iAudioChangeListener.onMute();
                }
            }

            // The baseline moves only on a real volume change, so changes to other system
            // settings, which also reach onChange, leave it as it is.
            if (delta != 0)
                previousVolume = currentVolume;
        }
    }

    /**
     * Returns the larger overshoot of a file's width or height over the view's: 0 means one side
     * matches and the other is not larger, a positive value means some side is larger, and a
     * negative value means both are smaller. Example: file 1280x720 in a 1080x1920 view gives
     * max(200, -1200) = 200.
     */
    private int maxDelta(int w1, int h1, int w2, int h2) {
        return Math.max(w1 - w2, h1 - h2);
    }

    final void onAfterAdVideo(ReasonAfterAdVideo reason) {
        // The mute listener is removed first, so no mute or unmute events are sent for a creative
        // that has finished.
        mSettingsContentObserver.removeAudioChangeListener(audioChangeListener);
        // The host is told that playback stopped before it receives the reason, then the outcome
        // is logged.
        iAdVideo.isVideoPlaying(false);
        iAdVideo.onAfterAdVideo(reason);
        if (params.size() > 0)
            params.clear();
        if (reason == ReasonAfterAdVideo.PRESS_SKIP) {
            params.add(new String[]{"adsst", "skip"});
            EventAppCenter.centerTrack(new EventAppCenter.Builder()
                    .subject("Показ рекламного инвентаря - пропустить")
                    .adsNumber(SettingsData.getInstance().getAdsNumber())
                    .adsName("yandex")
                    .adsSDK("yandex")
                    .build());
        }
        if (reason == ReasonAfterAdVideo.COMPLETE) {
            params.add(new String[]{"adsst", "complete"});
            EventAppCenter.centerTrack(new EventAppCenter.Builder()
                    .subject("Показ рекламного инвентаря - закрытие")
                    .adsNumber(SettingsData.getInstance().getAdsNumber())
                    .adsName("yandex")
                    .adsSDK("yandex")
                    .build());
        }
        // Every reason ends with the ad type and a millisecond timestamp; for example,
        // PLAYER_ERROR sends just [adstp, yandex] and [adstm, now].
        params.add(new String[]{"adstp", "yandex"});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);
    }

    /**
     * Resets the event flags and shows the loading state, picks the skip delay, registers the
     * player listeners, chooses a media file, starts playback, reports the show, arms a
     * five-second watchdog and starts listening for mute changes. An exception from any of these
     * steps, including from getMediaFile, is caught and ends the ad with
     * AFTER_FIND_CREATE_EXCEPTION.
     */
    private void showAd() {
        videoView = root.findViewById(R.id.ads_video_view);
        checkCreativeStart = false;
        checkCreativeFirstQuartile = false;
        checkCreativeMidpoint = false;
        checkCreativeThirdQuartile = false;
        checkCreativeComplete = false;
        Integer skipDelay;
        learnMore.setVisibility(View.INVISIBLE);
        buttonSkip.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        try {
            boolean showSkip;
            // Order of precedence: the block's own countdown and delay come first, then this app's
            // rule, and otherwise there is no skip button and skipDelay stays null.
            if (mBlocksInfo.showSkipTimeLeft()) {
                skipDelay = mBlocksInfo.getSkipDelay();
                showSkip = true;
            } else if (skipAlwaysEnabled && TimeUnit.MILLISECONDS.toSeconds(creative.getDurationMillis()) > ourSkipTime) {
                skipDelay = ourSkipTime;
                showSkip = true;
            } else {
                skipDelay = null;
                showSkip = false;
            }

            // A final copy, so the anonymous listener and the runnable inside it can read the
            // choice.
            final boolean skipEnabled = showSkip;
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Регистрация обработчика трассировки событий
                private void startTimer() {
                    // Progress is measured against the creative's declared duration, not the
                    // player's, so the quartile fractions and the time label depend on that value.
                    final int durationMillis = creative.getDurationMillis();

                    // Задача которая запускается из потока таймера (из главного потока)
                    buttonRunnable = () -> {

                        // Для перемотки кнопки и лейблов с обратным отчетом и обычным отчетом
                        int time = videoView.getCurrentPosition();

                        // Null while skipDelay is null; it is only read when skipEnabled is true,
                        // which is set only on the two paths that also set a delay.
                        final Integer skipTimeLeft;
                        if (skipDelay == null) {
                            skipTimeLeft = null;
                        } else {
                            // Осталось времени до перемотки
                            long millis = TimeUnit.SECONDS.toMillis(skipDelay) - time;
                            // Truncated to whole seconds: with a 5 s delay and a position of 3200
                            // ms, 1800 ms is left, which shows as 1; from 5000 ms onward the value
                            // is 0 or below and the button becomes clickable.
                            skipTimeLeft = (int) TimeUnit.MILLISECONDS.toSeconds(millis);
                        }

                        // Интервал который остался до конца проигывания
                        int interval = (int) TimeUnit.MILLISECONDS.toSeconds(durationMillis - time);

                        // Each range has an upper bound and the checks form an else-if chain, so
                        // one tick sends at most one quartile, and a quartile is sent only if some
                        // tick lands inside its own range.
                        float f = (float) time / durationMillis;

                        // Отслеживание событий creative
                        if (!checkCreativeFirstQuartile && f >= 0.25 && f < 0.5) {
                            tracker.trackCreativeEvent(creative, "firstQuartile");
                            checkCreativeFirstQuartile = true;

                            Log.d("creativeEvent", "firstQuartile");
                        } else if (!checkCreativeMidpoint && f >= 0.5 && f < 0.75) {
                            tracker.trackCreativeEvent(creative, "midpoint");
                            checkCreativeMidpoint = true;
                            Log.d("creativeEvent", "midpoint");
                        } else if (!checkCreativeThirdQuartile && f >= 0.75 && f < 1) {
                            tracker.trackCreativeEvent(creative, "thirdQuartile");
                            checkCreativeThirdQuartile = true;
                            Log.d("creativeEvent", "thirdQuartile");
                        }


                        try {
                            // Обработка кнопки перемотки
                            if (skipEnabled) {
                                // While the delay has passed, every tick sets the final label and
                                // a click listener again; the click ends the ad with PRESS_SKIP.
                                if (skipTimeLeft <= 0) { // Переводим в состояние кликабельности
                                    buttonSkip.setText(context.getString(R.string.skip));
                                    buttonSkip.setOnClickListener(v -> {
                                        onAfterAdVideo(ReasonAfterAdVideo.PRESS_SKIP);
                                    });
                                } else {
                                    buttonSkip.setText(context.getString(R.string.skip) + " через " + skipTimeLeft);
                                }
                            }

                            // Обработка таймера с обратным отчетом
                            if (mBlocksInfo.showTimeLeft()) {
                                // getResources needs an attached activity, so the label is left
                                // unchanged when the fragment is detached; for example, 7 seconds
                                // left shows as the ad label followed by " · 0:07".
                                if (interval >= 0 && getActivity() != null) {
                                    timeTextView.setText(getResources().getString(R.string.ad) + " · "
                                            + String.format((Locale) null, "0:%02d", interval));
                                }
                            }

                            // The runnable reposts itself one second later, so the loop runs until
                            // onPause or onDestroy removes it. An IllegalStateException skips the
                            // repost, which ends the loop, and ends the ad with EXCEPTION.
                            handler.postDelayed(buttonRunnable, 1000);
                        } catch (IllegalStateException e) {
                            onAfterAdVideo(ReasonAfterAdVideo.EXCEPTION);
                            Crashlytics.logException(e);
                        }
                    };

                    // Регистрируем планировщик для запуска задачи в главном потоке
                    handler = new Handler(Looper.getMainLooper());
                    // Until this line handler is null, so onPause, onResume and onDestroy skip
                    // their handler calls before the first prepared event.
                    handler.postDelayed(buttonRunnable, 1000);
                }

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Learn more is shown and clickable only when the creative has a click-through
                    // URL; otherwise it stays INVISIBLE as set in showAd.
                    final String link = creative.getClickThroughUrl();
                    if (link != null) {
                        learnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tracker.trackCreativeEvent(creative, "clickTracking");
                                Log.d("creativeEvent", "click_tracking");
                                // Logs the click as complete_url before opening the link, so that
                                // request is sent before the COMPLETE request from onAfterAdVideo.
                                if (params.size() > 0)
                                    params.clear();
                                params.add(new String[]{"adsst", "complete_url"});
                                params.add(new String[]{"adstp", "yandex"});
                                params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
                                logRequest.request(true, 0, 0, params);

                                EventAppCenter.centerTrack(new EventAppCenter.Builder()
                                        .subject("Показ рекламного инвентаря - клик")
                                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                                        .adsName("yandex")
                                        .adsSDK("yandex")
                                        .build());

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                if (videoView.isPlaying())
                                    videoView.pause();
                                learnMore.setVisibility(View.GONE);
                                buttonSkip.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                videoView.stopPlayback();
                                // The click ends the showing as COMPLETE, and the flag on the next
                                // line stops the completion listener from sending a second
                                // complete event.
                                onAfterAdVideo(ReasonAfterAdVideo.COMPLETE);
                                checkCreativeComplete = true;
                            }
                        });
                        learnMore.setVisibility(View.VISIBLE);
                    }

                    // The skip button shows only when a delay applies, and the spinner hides once
                    // the player is prepared.
                    buttonSkip.setVisibility(skipEnabled ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    timeTextView.setText(context.getString(R.string.ad));

                    startTimer();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion after a player error is ignored, and the complete event and
                    // COMPLETE reason are sent only if neither the click nor the watchdog has
                    // already ended the showing.
                    if (!error) {
                        if (!checkCreativeComplete) {
                            tracker.trackCreativeEvent(creative, "complete");
                            onAfterAdVideo(ReasonAfterAdVideo.COMPLETE);
                            checkCreativeComplete = true;
                            Log.d("creativeEvent", "complete");
                        }
                    }
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // The flag is set before ending the ad, and returning true marks the error as
                    // handled, which per the MediaPlayer contract keeps the completion listener
                    // from being called.
                    error = true;
                    onAfterAdVideo(ReasonAfterAdVideo.PLAYER_ERROR);
                    return true;
                }
            });

            // The root view's size is read here, which is why showAd runs posted after layout; the
            // impression is tracked before playback starts.
            MediaFile mediaFile = getMediaFile(creative);
            tracker.trackAdEvent(videoAd, "impression");
            Log.d("videoAdEvent", "ad impression");
            videoView.setVideoPath(mediaFile.getUri());
            videoView.start();

            // The orientation stays locked during the ad, and onDestroy restores the saved
            // orientation unless the host is in fullscreen.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            iAdVideo.isVideoPlaying(true);
            if (params.size() > 0)
                params.clear();
            params.add(new String[]{"adsst", "show"});
            params.add(new String[]{"adstp", "yandex"});
            params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
            logRequest.request(true, 0, 0, params);
            EventAppCenter.centerTrack(new EventAppCenter.Builder()
                    .subject("Показ рекламного инвентаря - показ рекламы")
                    .adsNumber(SettingsData.getInstance().getAdsNumber())
                    .adsName("yandex")
                    .adsSDK("yandex")
                    .build());
            // Created on the thread running showAd, the main thread, through the post in
            // onViewCreated; onStop removes its pending task.
            errorHandler = new Handler();
            // Если через 5 секунд воспроизведение не началось, завершаем показ рекламы
            errorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoView.isPlaying()) {
                        Log.d("creativeEvent", "player wasn't start");

                        // Setting checkCreativeComplete afterward means a late completion callback
                        // does not also report complete.
                        tracker.trackCreativeEvent(creative, "close");
                        onAfterAdVideo(ReasonAfterAdVideo.EXCEPTION);
                        checkCreativeComplete = true;
                    }
                }
            }, 5000);

            // Added only once playback is set up, so mute changes before this point are not
            // tracked for the creative; onAfterAdVideo and onDestroy remove it.
            mSettingsContentObserver.addAudioChangeListener(audioChangeListener);

            // The start event is sent right after start() is called, not when the first frame
            // plays.
            if (!checkCreativeStart) {
                tracker.trackCreativeEvent(creative, "start");
                Log.d("creativeEvent", "start");
                checkCreativeStart = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onAfterAdVideo(ReasonAfterAdVideo.AFTER_FIND_CREATE_EXCEPTION);
        }
    }

    /**
     * Throws when the creative has no files. On a slow connection, the file with the smallest
     * longer side wins, and on ties the earlier file is kept. Otherwise a file with maxDelta 0 is
     * taken at once, and if none matches, the first file is the candidate and a later file
     * replaces it only when both deltas have the same sign and the new delta is lower.
     */
    MediaFile getMediaFile(Creative creative) throws Exception {
        List<MediaFile> list = creative.getMediaFiles();
        if (list.isEmpty()) throw new Exception("Media files is empty");

        MediaFile result = null;
        int w = root.getWidth();
        int h = root.getHeight();

        if (iAdVideo.isLowSpeedConnection()) {
            for (MediaFile mediaFile : list) {
                if (result == null) result = mediaFile;
                else if (Math.max(mediaFile.getWidth(), mediaFile.getHeight())
                        < Math.max(result.getWidth(), result.getHeight()))
                    result = mediaFile;
            }
        } else {
            for (MediaFile mediaFile : list) {
                if (result == null) {
                    if (maxDelta(mediaFile.getWidth(), mediaFile.getHeight(), w, h) == 0) {
                        result = mediaFile;
                        break;
                    }
                    result = mediaFile;
                } else {
                    // Example with a 1080x1920 view: A 640x360 gives -440 and becomes the
                    // candidate; B 1920x1080 gives 840, which is positive while A's is negative,
                    // so it is skipped; D 320x180 gives -760, which is below -440, so D replaces
                    // A.
                    int resultDelta = maxDelta(result.getWidth(), result.getHeight(), w, h);
                    int delta = maxDelta(mediaFile.getWidth(), mediaFile.getHeight(), w, h);

                    if (delta == 0) {
                        result = mediaFile;
                        break;
                    } else if (delta < 0) {
                        if (resultDelta < 0 && delta < resultDelta) result = mediaFile;
                    } else if (delta > 0) {
                        if (resultDelta > 0 && delta < resultDelta) result = mediaFile;
                    }
                }


            }
        }

        if (result == null) {
            String s = "";
            for (MediaFile mediaFile : list) {
                s += mediaFile.getMimeType() + mediaFile.getUri() + " " + mediaFile.getHeight() + mediaFile.getWidth() + mediaFile.getId() + mediaFile.getBitrate();
            }
            throw new Exception("Not found candidat media file " + s);
        }

        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so this context is set when onCreate builds the settings
        // observer.
        this.context = context;
        iAdVideo = (IAdVideo) context;

        // Tracking failures are not thrown; they are sent to Crashlytics as exceptions holding the
        // error code, description and raw response.
        tracker = new Tracker(context);
        Tracker.ErrorListener errorListener = new Tracker.ErrorListener() {
            @Override
            public void onTrackingError(@NonNull VideoAdError error) {
                Crashlytics.logException(new Exception(
                        error.getCode() + " " + error.getDescription() + " " + error.getRawResponse()));
            }
        };
        tracker.setErrorListener(errorListener);

        // Sends a collapse event when the host leaves fullscreen, but only once a creative has
        // been read from the arguments.
        iEventReceiver = new VideoViewActivity.IEventReceiver() {
            @Override
            public void fromFullscreen() {
                if (creative != null) {
                    tracker.trackCreativeEvent(creative, "collapse");
                    Log.d("creativeEvent", "collapse");
                }
            }
        };
        iEventReceiverManager = (IEventReceiverManager) context;
        // The host must also implement IEventReceiverManager; onDetach removes this receiver.
        iEventReceiverManager.addEventReceiver(iEventReceiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance is kept across configuration changes, so the settings observer is
        // registered here once and unregistered in onDestroy.
        setRetainInstance(true);
        // The Handler is bound to the main thread's looper, where onChange is then delivered;
        // registering with notifyForDescendants true reports every system settings change, and
        // onChange keeps only volume changes.
        mSettingsContentObserver = new SettingsContentObserver(context, new Handler());
        AppContext.getInstance().getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);

        // Mute and unmute are tracked against the current creative, and the listener is registered
        // only from showAd until onAfterAdVideo.
        audioChangeListener = new SettingsContentObserver.IAudioChangeListener() {
            @Override
            public void onUnmute() {
                Log.d("creativeEvent", "unmute");
                tracker.trackCreativeEvent(creative, "unmute");
            }

            @Override
            public void onMute() {
                Log.d("creativeEvent", "mute");
                tracker.trackCreativeEvent(creative, "mute");
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_video_ad, container, false);

        progressBar = root.findViewById(R.id.progressBar);
        timeTextView = root.findViewById(R.id.timeTextView);
        buttonSkip = root.findViewById(R.id.buttonSkip);
        learnMore = root.findViewById(R.id.learnMore);

        // Читаем настройки перемотки
        Bundle bundle = getArguments();

        // The fragment must be created with arguments; without them getBoolean is called on null
        // and this throws.
        skipAlwaysEnabled = bundle.getBoolean(SKIP_ALWAYS_ENABLED_KEY);
        if (skipAlwaysEnabled)
            ourSkipTime = bundle.getInt(OUR_SKIP_TIME_KEY);

        videoAd = bundle.getParcelable(VIDEO_AD);
        creative = bundle.getParcelable(CREATIVE);
        mBlocksInfo = bundle.getParcelable(BLOCKS_INFO);

        return root;
    }

    @Override
    public void onDestroy() {
        // Stops the per-second task and the player, detaches the audio listener and unregisters
        // the settings observer; the host must implement IVideoViewActData for the cast below.
        if (handler != null)
            handler.removeCallbacks(buttonRunnable);

        if (videoView != null)
            videoView.stopPlayback();

        mSettingsContentObserver.removeAudioChangeListener(audioChangeListener);
        AppContext.getInstance().getContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        if (!((IVideoViewActData) getActivity()).isFullscreenState())
                getActivity().setRequestedOrientation(VideoViewActivity.VideoViewActOrient.getInstance().getPrevOrient());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // удаляем слушатель события
        if (iEventReceiver != null)
            iEventReceiverManager.removeEventReceiver(iEventReceiver);
    }

    @Override
    public void onPause() {
        // Stops the per-second task while paused; onResume posts it again.
        if (handler != null)
            handler.removeCallbacks(buttonRunnable);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the per-second task that onPause stopped.
        if (handler != null)
            handler.postDelayed(buttonRunnable, 1000);
    }

    @Override
    public void onStart() {

        super.onStart();
        // The player was released when the fragment stopped: coming back ends the ad, once the
        // host's fragments have started.
        if (stopped)
            root.post(() -> onAfterAdVideo(ReasonAfterAdVideo.EXCEPTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the watchdog so it cannot end the ad while the fragment is stopped, then
        // releases the player; the stopped flag makes the next onStart end the showing.
        if (errorHandler != null)
            errorHandler.removeCallbacksAndMessages(null);

        if (videoView != null)
            videoView.stopPlayback();
        stopped = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The log request and params list are created here, before the posted showAd runs, so
        // every reporting path finds them ready; the channel id comes from the host, which must
        // implement IVideoViewActData.
        logRequest = new MediascopeRequest(context);
        params = new ArrayList<>();
        IVideoViewActData iVideoViewActData = (IVideoViewActData) context;
        logRequest.setVcid(iVideoViewActData.getChannelId());
        logRequest.setIsShow(false);


        // After layout, so that the best-fitting file is chosen for the view's size.
        view.post(this::showAd);
    }
}
