package com.valsarex.limeAR.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valsarex.limeAR.Data.ThemesAppSetting;

/**
 * A cancelable dialog without title, in the light layout for the default theme and the dark one
 * for the others.
 */
public class CustomDialog {
    private final Context context;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public Dialog dialog(int lightLayout, int darkLayout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0 ? darkLayout : lightLayout);
        dialog.setCancelable(true);
        return dialog;
    }
}
