/* Stand-in for the Google Cast SDK's expanded controller (ExpandedControllerActivity): a Cast device
 * can't be had here, so with no session to control the screen closes at once. */
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastContext;

public class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession() == null) finish();
    }
}
