/*
 * Loads the activity's current stream onto the receiver and keeps CastChannel and an optional
 * CastCallbacks listener in step with the cast session lifecycle. When a session starts, or when
 * updateMedia is called, it builds MediaInfo and metadata from IVideoViewActData and loads them
 * with autoplay at the local position. While the session is ending it copies the receiver's
 * position back to the activity, and once it has ended it clears the channel name and reports
 * castStopped. The listener ignores every other lifecycle event.
 */
package com.valsarex.limeAR.VideoPlayer.Cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.images.WebImage;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;

/**
 * Listener to handle "streaming start","streaming stop/continue" of casting
 */

public class CastSessionManagerListener implements SessionManagerListener<CastSession> {
    private CastSession castSession;
    private IVideoViewActData activity;
    private CastCallbacks castCallbacks;

    public CastSessionManagerListener(IVideoViewActData activity) {
        this.activity = activity;
    }

    /**
     * Live broadcasts go out as live streams and recorded ones as buffered. The duration from
     * getTlsPlayedDuration is in seconds and becomes milliseconds here, so 3600 becomes 3600000.
     */
    private MediaInfo buildMediaInfo() {
        int streamType;
        if (activity.isTlsOnline()) {
            streamType = MediaInfo.STREAM_TYPE_LIVE;
        } else {
            streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        }

        return new MediaInfo.Builder(
                activity.getPath())
                .setStreamType(streamType)
                .setContentType("video/mp4")
                .setStreamDuration(activity.getTlsPlayedDuration() * 1000L)
                .setMetadata(buildMetadata())
                .build();
    }

    /**
     * The title is always the channel name. A subtitle with the programme title is added only when
     * the channel has an EPG and a programme is playing. The image URL is looked up in the channel
     * list by the activity's channel id, so that id must exist there.
     */
    private MediaMetadata buildMetadata() {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        String channelName = activity.getChannelName();
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, channelName);
        if (activity.channelHasEpg() && activity.getPlayingTeleprogramm() != null) {
            TeleprogrammItem teleProgramItem = activity.getPlayingTeleprogramm();
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, teleProgramItem.getTitle());
        }

        String channelImagePath = Channels.getInstance().getChannels().get(activity.getChannelId()).getUrl_image();
        mediaMetadata.addImage(new WebImage(Uri.parse(channelImagePath)));
        return mediaMetadata;
    }

    /**
     * Live streams load at position 0, and recorded ones continue from the local player's
     * position.
     */
    private long getPlayPosition() {
        return activity.isTlsOnline() ? 0 : activity.getPlayerPosition();
    }

    /**
     * The shared name is cleared before castStopped fires, so code reacting to the callback
     * already sees it reset.
     */
    @Override
    public void onSessionEnded(CastSession session, int error) {
        CastChannel.getInstance().setCastChannelName("");
        if (castCallbacks != null) {
            castCallbacks.castStopped();
        }
    }

    @Override
    public void onSessionEnding(CastSession session) {
        // Saves the receiver's position before the session closes so local playback can resume
        // there; with no media status (nothing loaded), the local position stays.
        if (session.getRemoteMediaClient().getMediaStatus() == null) return;
        long playPosition = session.getRemoteMediaClient().getMediaStatus().getStreamPosition();
        activity.setPlayerPosition(playPosition);
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {

    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {

    }

    @Override
    public void onSessionResuming(CastSession session, String s) {

    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {

    }

    @Override
    public void onSessionStarted(CastSession castSession, String s) {
        // The channel name is set before castStarted fires, so the callback can read it.
        CastChannel.getInstance().setCastChannelName(activity.getChannelName());
        if (castCallbacks != null) {
            castCallbacks.castStarted();
        }
        this.castSession = castSession;
        castSession.getRemoteMediaClient().load(buildMediaInfo(),
                new MediaLoadOptions.Builder()
                .setAutoplay(true)
                .setPlayPosition(getPlayPosition())
                .build());
    }

    @Override
    public void onSessionStarting(CastSession session) {

    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {

    }

    /**
     * Only one callback is kept: a new call replaces the previous one, and passing null turns
     * notifications off.
     */
    public void setCastCallbacks(CastCallbacks castCallbacks) {
        this.castCallbacks = castCallbacks;
    }

    /**
     * Reloads the activity's current channel on an existing session without waiting for a session
     * event. Unlike onSessionStarted, it does not fire castStarted.
     */
    public void updateMedia(CastSession castSession) {
        CastChannel.getInstance().setCastChannelName(activity.getChannelName());
        castSession.getRemoteMediaClient().load(buildMediaInfo(),
                new MediaLoadOptions.Builder()
                        .setAutoplay(true)
                        .setPlayPosition(getPlayPosition())
                        .build());
    }
}
