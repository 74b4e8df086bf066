/* Stand-in for com.google.ads.interactivemedia.v3.api.AdsLoader (Google IMA SDK): an ad service; no ad ever fills: every request ends in the loader's AdErrorListener */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    public void addAdsLoadedListener(AdsLoadedListener listener) { }
    public void requestAds(AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdErrorEvent event = new AdErrorEvent("No ads to play");
            for (AdErrorEvent.AdErrorListener l : errorListeners) l.onAdError(event);
        });
    }
}
