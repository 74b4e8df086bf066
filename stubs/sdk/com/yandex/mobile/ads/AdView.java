/* Stand-in for com.yandex.mobile.ads.AdView (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps the block id, size and listener but never fetches anything, unlike the real SDK: every
 * loadAd posts one NO_FILL failure to the main thread.
 */
public class AdView extends FrameLayout {
    private String blockId;
    private AdSize adSize;
    private AdEventListener listener;

    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }
    public String getBlockId() { return blockId; }
    public void setBlockId(String blockId) { this.blockId = blockId; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdEventListener(AdEventListener listener) { this.listener = listener; }
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(new AdRequestError(AdRequestError.Code.NO_FILL, "Ad request completed successfully, but there are no ads available."));
        });
    }
    public void destroy() { }
    public void pause() { }
    public void resume() { }
}
