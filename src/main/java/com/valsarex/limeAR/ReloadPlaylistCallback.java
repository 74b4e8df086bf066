/*
 * Handles the result of a playlist download for VideoViewActivity, always on the UI thread. On
 * success it clears the channel-intent flag and restarts the activity. On failure it schedules
 * another download 30 seconds later, but only while the activity's retry counter is below 2.
 */
package com.valsarex.limeAR;

import android.os.Handler;

import com.valsarex.limeAR.ComponentFiles.IntentActivity;
import com.valsarex.limeAR.Data.Channels;

import java.util.HashMap;
import java.util.Map;

class ReloadPlaylistCallback implements DataUtils.DownloadPlaylistCallbackNew {

    final VideoViewActivity activity;

    ReloadPlaylistCallback(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override public void callback(final boolean succesful, final String message) {
        activity.runOnUiThread(() -> {
            if (succesful) {
                Map<String, String> privateParams = new HashMap<>();
                privateParams.put("", String.valueOf(Channels.getInstance().getChannels().get(activity.getChannelId()).getId()));
                privateParams.put("", Channels.getInstance().getChannels().get(activity.getChannelId()).getName_ru());
                IntentActivity.getInstance().setIntentChannels(false);

                activity.restartThisActivity();
            } else if (activity.reloadPlaylistCounter < 2) {
                // Retry the playlist download later
                activity.reloadPlaylistHandler = new Handler();
                // The counter is raised only when the delayed retry actually runs, right after
                // reloadPlaylist is called.
                activity.reloadPlaylistHandler.postDelayed(() -> {
                    activity.reloadPlaylist();
                    ++activity.reloadPlaylistCounter;
                }, 30000);
            }
        });
    }
}
