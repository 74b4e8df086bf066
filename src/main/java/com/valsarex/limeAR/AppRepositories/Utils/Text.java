package com.valsarex.limeAR.AppRepositories.Utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * HTML to styled text, with the platform call each Android version has.
 */
public class Text {
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
