/*
 * Supplies the Cast framework with its configuration: which receiver application to launch, and
 * which activity the media notification and the expanded controller open. The framework reads it
 * through the OptionsProvider interface, and each call builds new option objects.
 */
package com.valsarex.limeAR.VideoPlayer.Cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.valsarex.limeAR.CastExpandedControlsActivity;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    public static final String APP_ID = "CC1AD845";


    @Override
    public CastOptions getCastOptions(Context context) {
        // Tapping the media notification opens the same expanded-controls activity that the cast
        // media options register below.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(CastExpandedControlsActivity.class.getName()).build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(CastExpandedControlsActivity.class.getName())
                .build();
        // Ending a session also stops the receiver application rather than leaving it running on
        // the device.
        return new CastOptions.Builder()
                .setReceiverApplicationId(APP_ID)
                .setStopReceiverApplicationWhenEndingSession(true)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers beyond the default cast session are offered.
        return null;
    }
}
