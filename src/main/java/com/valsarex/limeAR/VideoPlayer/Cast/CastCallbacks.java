package com.valsarex.limeAR.VideoPlayer.Cast;

/**
 * Provides interface to handle casts events
 */

public interface CastCallbacks {
    /**
     * Invoked once a cast session has started, after CastChannel holds the new name.
     */
    void castStarted();

    /**
     * Invoked when a session ends, after the cast channel name is cleared.
     */
    void castStopped();
}
