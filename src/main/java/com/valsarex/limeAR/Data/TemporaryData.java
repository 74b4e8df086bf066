/*
 * Eagerly created singleton holding runtime state: whether the first channel activity is running,
 * the time of the last successful playlist load, and a playlist reload counter. Nothing here is
 * persisted, so the values go back to their starting state when the process restarts.
 */
package com.valsarex.limeAR.Data;

public class TemporaryData {

    private static final TemporaryData instance = new TemporaryData();

    private boolean isFirstChannelActivityRunning;
    private long lastPlaylistSuccessfulLoadTime;
    private int playlistReloadCounter;

    public static TemporaryData getInstance() {
        return instance;
    }

    private TemporaryData() {
        // Starts true; the load time and the reload counter start at 0.
        isFirstChannelActivityRunning = true;
    }

    public long getLastPlaylistSuccessfulLoadTime() {
        return lastPlaylistSuccessfulLoadTime;
    }

    public int getPlaylistReloadCounter() {
        return playlistReloadCounter;
    }

    public boolean isFirstChannelActivityRunning() {
        return isFirstChannelActivityRunning;
    }

    public void setFirstChannelActivityRunning(boolean firstChannelActivityRunning) {
        isFirstChannelActivityRunning = firstChannelActivityRunning;
    }

    public void setLastPlaylistSuccessfulLoadTime(long lastPlaylistSuccessfulLoadTime) {
        this.lastPlaylistSuccessfulLoadTime = lastPlaylistSuccessfulLoadTime;
    }

    public void setPlaylistReloadCounter(int playlistReloadCounter) {
        this.playlistReloadCounter = playlistReloadCounter;
    }

    /**
     * Writes the same field as setFirstChannelActivityRunning.
     */
    public void setTemporaryData(boolean isFirstChannelActivityRunning) {
        this.isFirstChannelActivityRunning = isFirstChannelActivityRunning;
    }
}
