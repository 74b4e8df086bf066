package com.valsarex.limeAR;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The full-screen controls of the channel being cast, opened from the Cast notification and mini
 * controller.
 */
public class CastExpandedControlsActivity extends ExpandedControllerActivity {
}
