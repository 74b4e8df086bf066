/*
 * Plays a channel stream in a VideoView-based player with an on-screen controller. When casting is
 * active, it instead hides the spinner and shows which device receives the stream. onResume
 * chooses between playVideo and setUpCastControls. playVideo resolves the stream URL, hands it to
 * the view and restores any saved progress; the prepared listener then starts playback and shows
 * the controller. The inherited playerPosition carries progress across pauses, errors and
 * restarts, with -1 meaning there is nothing to restore. After an error, playVideo is retried two
 * seconds later. While the fragment is started, telecast updates for the current channel refresh
 * the shown duration.
 */
package com.valsarex.limeAR.VideoPlayer.NativeVideoPlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.m3uparser.AsyncParser;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoPlayer.IVideoControllerView;
import com.valsarex.limeAR.VideoPlayer.VideoControllerViewOld;
import com.valsarex.limeAR.VideoPlayer.VideoPlayerFragment;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class NativeVideoPlayerFragment extends VideoPlayerFragment {
    private String url;
    private ProgressBar pg;
    private NativeVideoView videoPlayer;
    private TextView castMessage;
    private Disposable telecastDisposable;

    @Override
    public void cancelCastControls() {
        super.cancelCastControls();
        castMessage.setVisibility(View.GONE);
    }

    /**
     * Returns 0 regardless of playback. Progress is saved from the controller in onPause,
     * onSaveInstanceState and the error listener instead.
     */
    @Override
    public long getPlayerPosition() {
        return 0;
    }

    /**
     * The controller is anchored to the root layout and drives videoPlayer through
     * CustomMediaPlayerControl. The listeners are attached here, before playVideo sets any URI, so
     * preparation, completion and errors of the first load are all caught.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.native_video_player_view, container, false);
        root = view.findViewById(R.id.root);

        videoPlayer = view.findViewById(R.id.surfaceView);
        mediaController = new VideoControllerViewOld(getContext());
        mediaPlayerControl = new CustomMediaPlayerControl();
        mediaController.setICustomMediaPlayerControl(mediaPlayerControl);
        mediaController.setAnchorView(root);
        mediaController.setIconAtFullscreenState(iVideoViewActData.isFullscreenState());
        videoPlayer.setOnErrorListener(myVideoViewErrorListener);
        videoPlayer.setOnCompletionListener(myVideoViewCompletionListener);
        videoPlayer.setOnPreparedListener(MyVideoViewPreparedListener);
        pg = view.findViewById(R.id.progress_bar);
        castMessage = view.findViewById(R.id.cast_message);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Records the controller's progress so the next playVideo can restore it. It also cancels a
     * pending error retry so playback does not restart while paused. errorHandler is still null if
     * no error has happened yet.
     */
    @Override
    public void onPause() {
        super.onPause();
        mediaPlayerControl.pause();

        playerPosition = ((VideoControllerViewOld) mediaController).getProgress();
        if (errorHandler != null) {
            errorHandler.removeCallbacks(errorRunable);
        }
    }

    /**
     * Local playback starts again on every resume while casting is off; otherwise only the cast
     * message is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (iVideoViewActData.isCastOff()) {
            playVideo();
        } else {
            setUpCastControls();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("PLAYER_POSITION", ((VideoControllerViewOld) mediaController).getProgress());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lives from onStart until it is disposed in onStop. Updates for other
        // channels are ignored. For the current channel, the duration text is set from the played
        // duration when the channel has an EPG, and shown as none otherwise.
        telecastDisposable =
                TelecastBus.getInstance().getTelecastUpdateObservable().subscribe(telecastChannelId -> {
            if (telecastChannelId != iVideoViewActData.getChannelId()) {
                return;
            }

            // A failure here is only printed, so the duration text below is still updated.
            try {
                ((VideoControllerViewOld) mediaController).setDurationOnPlayer();
            } catch (Throwable e) {
                e.printStackTrace();
            }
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

    @Override
    public void onStop() {
        super.onStop();
        if (telecastDisposable != null) {
            telecastDisposable.dispose();
        }
    }

    @Override
    public void pauseVidio(boolean userAction) {}

    /**
     * The spinner stays visible until onPrepared hides it.
     */
    @Override
    public void playVideo() {
        pg.setVisibility(View.VISIBLE);
        url = iVideoViewActData.getPath();
        if (url == null) return;

        // Only live streams of channels that are not foreign and whose URL contains variable.m3u8
        // are resolved. AsyncParser reads that playlist, and task.get blocks until it finishes.
        // The second entry then replaces the variable.m3u8 part: ".../ch/variable.m3u8" with
        // entries ["x", "y.m3u8"] becomes ".../ch/y.m3u8". With fewer than two entries the URL is
        // kept. Any exception abandons playback for this call.
        boolean needToResolveVariableStream = iVideoViewActData.isTlsOnline()
                && !Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId()).isForeing()
                && url.contains("variable.m3u8");
        if (needToResolveVariableStream) {
            AsyncParser task = new AsyncParser();
            try {
                task.execute(new URL(url));
                ArrayList<String> result = task.get();
                if (result != null && result.size() > 1) {
                    url = url.substring(0, url.indexOf("variable.m3u8")) + result.get(1);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            }
        }

        Log.e("123123", url);
        videoPlayer.setVideoURI(Uri.parse(url));
        mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());

        try {
            ((VideoControllerViewOld) mediaController).setDurationOnPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Integer duration = null;
        if (iVideoViewActData.channelHasEpg()) {
            duration = iVideoViewActData.getTlsPlayedDuration();
        }
        if (duration != null) {
            mediaController.setDurationTextValue(duration);
        }

        // A saved progress is applied once and then reset to -1, so later calls start from the
        // beginning.
        if (playerPosition != -1) {
            ((VideoControllerViewOld) mediaController).setProgress((int) playerPosition);
            playerPosition = -1;
        }
        // Playback is requested here, and onPrepared calls start on the MediaPlayer again once it
        // is ready.
        videoPlayer.start();
    }

    @Override
    public void setPlayerPosition(long playerPosition) {}

    /**
     * Shows the cast_on text followed by the device's friendly name. For example, "Casting on" and
     * "TV" give "Casting on TV". Without a current session, the message text is left unchanged.
     */
    @Override
    public void setUpCastControls() {
        super.setUpCastControls();
        pg.setVisibility(View.GONE);
        castMessage.setVisibility(View.VISIBLE);
        CastSession castSession = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
        if (castSession != null) {
            String deviceName = castSession.getCastDevice().getFriendlyName();
            String castMessageWithoutDeviceName = getContext().getString(R.string.cast_on);
            String message = String.format("%s %s", castMessageWithoutDeviceName, deviceName);
            castMessage.setText(message);
        }
    }

    @Override
    public void stopVideo() {}

    /**
     * Once the stream is ready, it hides the spinner, starts playback, refreshes the time text and
     * seek bar, and shows the controller.
     */
    MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            pg.setVisibility(View.GONE);
            mediaPlayer.start();

            ((VideoControllerViewOld) mediaController).updateCurrentTimeText();
            ((VideoControllerViewOld) mediaController).updateCurrentTimeSeekBar();
            controllerShow();
        }
    };

    MediaPlayer.OnCompletionListener myVideoViewCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            iVideoViewActData.OnCompleteVideo();
        }
    };

    /**
     * Created on the first player error and replaced on each later one, so onPause cancels only
     * the retry posted on the latest handler.
     */
    Handler errorHandler = null;

    // retries playback after a player error
    Runnable errorRunable = this::playVideo;

    /**
     * Pauses, saves the controller progress so the retry resumes there, and schedules playVideo
     * 2000 ms later. Returning true marks the error as handled, so VideoView neither shows its
     * error dialog nor calls the completion listener.
     */
    MediaPlayer.OnErrorListener myVideoViewErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e("123123", "what: " + what + ", extra: " + extra);
            mediaPlayerControl.pause();
            playerPosition = ((VideoControllerViewOld) mediaController).getProgress();
            errorHandler = new Handler();
            errorHandler.postDelayed(errorRunable, 2000);
            return true;
        }
    };

    /**
     * Bridges controller commands to videoPlayer. Pausing and both seek directions are always
     * allowed. Audio session, buffer and channel queries return 0 or null, isCastOff is always
     * true and isOnline is always false.
     */
    private class CustomMediaPlayerControl implements IVideoControllerView.ICustomMediaPlayerControl {

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public void changePosition(SeekBar seekBar) {
            // Seek bar progress is in seconds and is converted to milliseconds. Seeking is ignored
            // for live broadcasts.
            if (!iVideoViewActData.isTlsOnline()) {
                videoPlayer.seekTo(seekBar.getProgress() * 1000);
            }
        }

        @Override
        public void channelDown() {}

        @Override
        public void channelUp() {}

        @Override
        public void enableOnlySound(boolean enable) {

        }

        @Override
        public void enablePIP() {

        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public long getChannelId() {
            return 0;
        }

        /**
         * Returns seconds and is meant for EPG channels only; other channels get 0. For a live
         * broadcast it is the time since the programme began on Moscow time, so a start at
         * 10:00:00 and a current time of 10:30:00 give 1800. For a recording, the player position
         * is cut to whole seconds by integer division and scaled onto the EPG length. For example,
         * 30500 ms in a 1200000 ms file with an 1800 s programme gives 30 × 1.5 = 45.
         */
        @Override
        public int getCurrentPosition() {
            if (iVideoViewActData.channelHasEpg()) {
                if (iVideoViewActData.isTlsOnline()) {
                    TeleprogrammItem teleprogrammItem = iVideoViewActData.getPlayingTeleprogramm();
                    if (teleprogrammItem != null) {
                        return (int) ((DateClass.getMoscowTime().getTimeInMillis() - teleprogrammItem.getBegin() * 1000L) / 1000L);
                    } else {
                        return 0;
                    }
                } else {
                    int position = videoPlayer.getCurrentPosition();
                    int duration = videoPlayer.getDuration();
                    float vTime = (float) getDuration();

                    return (int) Math.ceil(position / 1000 * (vTime * 1000 / duration));
                }
            } else {
                return 0;
            }
        }

        /**
         * Returns the EPG duration in seconds when the channel has an EPG, and 0 otherwise.
         */
        @Override
        public int getDuration() {
            Integer duration = null;
            if (iVideoViewActData.channelHasEpg()) {
                duration = iVideoViewActData.getTlsPlayedDuration();
            }
            return duration != null ? duration : 0;
        }

        @Override
        public long getNextChannelId() {
            return 0;
        }

        @Override
        public long getPreviousChannelId() {
            return 0;
        }

        @Override
        public SeekBar getSeekbar() {
            return null;
        }

        @Override
        public boolean hasSoundURL() {
            return false;
        }

        @Override
        public boolean isCastOff() {
            return true;
        }

        @Override
        public boolean isOnline() {
            return false;
        }

        @Override
        public boolean isPlaying() {
            return videoPlayer.isPlaying();
        }

        /**
         * Toggles fullscreen and then updates the controller icon to match the new state.
         */
        @Override
        public void onClickFullscreen() {
            iVideoViewActData.onToggleFullscreen();
            if (mediaController != null) {
                mediaController.setIconAtFullscreenState(iVideoViewActData.isFullscreenState());
            } else {
                Crashlytics.logException(new Exception("iVideoViewActData is null in onClickFullscreen"));
                Log.d("NativeVideoPlayerFrag", "iVideoViewActData is null in onClickFullscreen");
            }
        }

        @Override
        public void onSeekBar(SeekBar seekBar) {

        }

        @Override
        public void onVisibleMediaController(boolean visible) {

        }

        @Override
        public void pause() {
            videoPlayer.pause();
        }

        @Override
        public void seekTo(int position) {
            videoPlayer.seekTo(position);
        }

        @Override
        public void start() {
            videoPlayer.start();
        }

        @Override
        public void switchToChannel(long id) {

        }

        @Override
        public void updateMedia() {}
    }
}
