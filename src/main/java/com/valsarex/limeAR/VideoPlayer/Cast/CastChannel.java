/*
 * Holds one process-wide name of the channel being sent to a cast receiver. The cast session
 * listener sets it when a session starts or its media is updated, and replaces it with an empty
 * string when the session ends.
 */
package com.valsarex.limeAR.VideoPlayer.Cast;

/**
 * Singleton to hold name of channel which is casting.
 */

public class CastChannel {
    private static CastChannel instance;
    private String castChannelName;

    private CastChannel() {

    }

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static CastChannel getInstance() {
        if (instance == null) {
            instance = new CastChannel();
        }
        return instance;
    }

    public String getCastChannelName() {
        return castChannelName;
    }

    public void setCastChannelName(String castChannelName) {
        this.castChannelName = castChannelName;
    }
}
