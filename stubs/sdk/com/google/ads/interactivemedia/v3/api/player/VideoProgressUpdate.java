/* Stand-in for com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate (Google IMA SDK): an ad service; no ad ever fills: every request ends in the loader's AdErrorListener */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);
    private final long currentTime;
    private final long duration;

    public VideoProgressUpdate(long currentTime, long duration) { this.currentTime = currentTime; this.duration = duration; }
}
