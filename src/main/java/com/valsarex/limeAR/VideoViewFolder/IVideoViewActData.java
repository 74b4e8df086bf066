/*
 * Contract that the video screen's activity fulfils for its fragments and adapters, which cast
 * their host or context to it. Through it they read channel, telecast and player state and call
 * back for navigation, fullscreen, the placeholder and messages. In this code it supplies the
 * channel id and name, the playing telecast with its day and position, the web page path and the
 * visibility switches.
 */
package com.valsarex.limeAR.VideoViewFolder;

import android.support.annotation.Nullable;

import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;

import java.util.ArrayList;

public interface IVideoViewActData {
    void onBackButton();
    long getChannelId();
    long getNextChannelId();
    long getPreviousChannelId();
    void switchToChannel(long next);
    float getAspectRatio();
    void toFullscreen();
    void fromFullscreen();
    boolean isFullscreenState();
    void setFullscreenState(boolean fullscreen);
    boolean isOnlySoundEnabled();
    void setOnlySoundEnabled(boolean onlySound);
    void onToggleFullscreen();
    TeleprogrammItem getPlayingTeleprogramm();
    int getPlayingProgramPos();
    int getPlayingProgramDay();
    boolean channelHasEpg();
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    void enablePlaceholder(int visible);
    /**
     * The web fragment passes a null msg when it hides the message.
     */
    void enableMessage(int visible, String msg);
    boolean isQualitySelectedCDN();
    boolean isCastOff();
    void showSubscriptionsFragment();
    void onTouchEvent(String methodName);
    boolean isTlsOnline();
    void updateMedia();
    void setPlayerPosition(long position);
    ArrayList<Integer> quality();
    void setRequestedOrientation(int orientation);
    void RestartDataPlaylist();

    Integer getTlsPlayedDuration();
    @Nullable String getPath();

    void OnCompleteVideo();
    void channelUp();
    void channelDown();
    long getPlayerPosition();

    String getChannelName();
}
