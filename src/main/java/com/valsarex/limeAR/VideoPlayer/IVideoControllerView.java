package com.valsarex.limeAR.VideoPlayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.SeekBar;

import java.util.ArrayList;

public interface IVideoControllerView {
    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    void setAnchorView(ViewGroup view);

    /**
     * Set the ICustomMediaPlayerControl interface to be used by the controller.
     * @param player A player that implements the ICustomMediaPlayerControl interface
     */
    void setICustomMediaPlayerControl(ICustomMediaPlayerControl player);

    /**
     * Clears the duration label. setDurationTextValue fills it instead.
     */
    void setDurationTextNone();

    void setLiveState(boolean isLive, boolean isEnabled);

    /**
     * Show the controller in full mode.
     */
    void show();

    /**
     * Show the controller in full mode and set timeout
     * @param timeout The timeout after which the controller is hidden automatically.
     */
    void show(int timeout);

    /**
     * Hide the controller manually
     */
    void hide();

    /**
     *
     * @return - is the controller currently showing
     */
    boolean isShow();

    /**
     * locks the control for changing state - full screen on/off or play/pause. When locked, state can only be changed by the user.
     * @param isLocked - indicates whether the controller should be locked
     */
    void setLocked(boolean isLocked);

    /**
     *
     * @return - is the controller locked
     */
    boolean isLocked();

    /**
     *
     * @return - the view
     */
    View getView();

    /**
     * destroy the view timer
     */
    void destroyTimer();

    /**
     * Paired with cancelCastControls, which undoes this cast control setup.
     */
    void setUpCastControls();

    void cancelCastControls();

    /**
     * Extends the standard playback control with channel switching, picture-in-picture, cast and
     * sound-only actions that the controller calls.
     */
    interface ICustomMediaPlayerControl extends MediaController.MediaPlayerControl {

        void updateMedia();
        void changePosition(SeekBar seekBar);

        void channelUp();

        void channelDown();

        void enablePIP();

        boolean isOnline();

        void onSeekBar(SeekBar seekBar);

        /**
         *
         * @param isMediaControllerVisible is MediaController on the fullscreen visible
         */
        void onVisibleMediaController(boolean isMediaControllerVisible);

        /**
         * called on Fullscreen button click
         */
        void onClickFullscreen();

        /**
         *
         * @return - is Cast off
         */
        boolean isCastOff();

        /**
         *
         * @return the current channel ID
         */
        long getChannelId();

        /**
         * change the channel to the selected Id
         * @param channelId - the ID of the channel
         */
        void switchToChannel(long channelId);

        long getNextChannelId();

        long getPreviousChannelId();

        SeekBar getSeekbar();

        boolean hasSoundURL();

        void enableOnlySound(boolean enabled);

    }

    /**
     * Counterpart of setDurationTextNone, showing a concrete duration.
     */
    void setDurationTextValue(int durationTime);

    /**
     * The list holds the offered bitrates. The remaining arguments say which one is selected,
     * whether automatic choice is active, and the cast state.
     */
    void BitrateSetting(ArrayList<Integer> mNumChannelBitrateList,
                        int selectedBitrates, boolean selectedIsAuto, boolean isCastOff);

    void showOnlySoundButton();

    void setIconAtFullscreenState(boolean isFullscreen);

    void setShowBitrate(boolean isWideScreen);
}
