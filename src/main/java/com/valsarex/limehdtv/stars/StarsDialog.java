package com.valsarex.limehdtv.stars;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.valsarex.limeAR.R;

/**
 * The rating dialog: stars, and for low marks a feedback text and an email, with send and cancel.
 */
public class StarsDialog extends Dialog {

    public StarsDialog(Activity activity) {
        super(activity);
    }

    public Dialog dialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stars_dialog);
        setCancelable(true);
        return this;
    }
}
