/* Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): an ad service; no ad ever fills: every request ends in onAdFailedToLoad */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setAdListener(AdListener listener) { this.listener = listener; }
    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String id) { }
    /**
     * Always fails with no fill, posted to the main looper; the real AdView throws first if no ad
     * unit ID was set.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL); });
    }
    public void destroy() { }
    public void pause() { }
    public void resume() { }
}
