/*
 * Requests one IMA ad for immediate display and reports the result to the host, which is the
 * Context itself and must implement IForegroundLoader. Each loadAd builds a fresh SDK loader and
 * listener set. requestAds sends the request, starts a 5 s timer and logs the request to
 * Mediascope and EventAppCenter. Either onAdsManagerLoaded passes the AdsManager to showImaAd, or
 * onAdError or the timer calls adNotLoaded. Both callbacks cancel the timer before notifying the
 * host.
 */
package com.valsarex.limeAR.Advertising;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Analytics.MediascopeRequest;
import com.valsarex.limeAR.Data.SettingsData;

import java.util.ArrayList;

public class ImaForegroundLoader implements AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener {
    private ImaSdkSettings mSdkSettings;
    private ImaSdkFactory mSdkFactory;
    private IForegroundLoader activity;
    private AdsLoader mAdsLoader;
    private AdsManager adsManager;
    private String adTagUrl;
    private MediascopeRequest logRequest;
    private ArrayList<String[]> params;
    private ViewGroup container;
    private Context context;
    /**
     * Carries only the 5 s timeout, so clearing all its messages cancels that timer.
     */
    private Handler errorHandler = new Handler();
    private String adstype;
    private boolean isAdLoaded;


    /**
     * Always reports position 0 of a duration of 120, so the SDK never sees the content advance.
     */
    private class ContentProgressProvider implements com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider {
        @Override
        public VideoProgressUpdate getContentProgress() {
            return new VideoProgressUpdate(0, 120);
        }
    }


    public ImaForegroundLoader(Context context, String adTagUrl, ViewGroup container) {
        this.adTagUrl = adTagUrl;
        this.container = container;
        this.context = context;
        // A Context that doesn't implement IForegroundLoader throws ClassCastException here.
        activity = (IForegroundLoader) context;
        logRequest = new MediascopeRequest(context);
    }

    /** Requests an ad of the given source code; the host hears showImaAd or adNotLoaded. */
    public void loadAd(String type) {
        adstype = type;
        mSdkFactory = ImaSdkFactory.getInstance();
        mSdkSettings = mSdkFactory.createImaSdkSettings();
        mAdsLoader = mSdkFactory.createAdsLoader(context, mSdkSettings);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        requestAds();
    }

    private void requestAds() {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(container);

        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(new ImaForegroundLoader.ContentProgressProvider());
        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        mAdsLoader.requestAds(request);

        // Reports failure only if no AdsManager is held 5 s after the request; the callbacks below
        // cancel this timer first.
        errorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adsManager == null) {
                    if(activity != null) {
                        activity.adNotLoaded();
                    }
                }
            }
        }, 5000);

        // Key and value pairs for the Mediascope log: "adsst" is "request", "adstp" is the type
        // passed to loadAd, "adstm" is the current time in ms.
        params = new ArrayList<>();
        params.add(new String[]{"adsst", "request"});
        params.add(new String[]{"adstp", adstype});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        EventAppCenter.centerTrack(new EventAppCenter.Builder()
                .subject("\u041f\u043e\u043a\u0430\u0437 \u0440\u0435\u043a\u043b\u0430\u043c\u043d\u043e\u0433\u043e \u0438\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044f - \u0437\u0430\u043f\u0440\u043e\u0441")
                .adsNumber(SettingsData.getInstance().getAdsNumber())
                .adsName("ima")
                .adsSDK("ima")
                .build());
    }


    /**
     * Clears the manager and the timer before notifying, so the host hears of this failure once
     * rather than again from the timer.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        EventAppCenter.centerTrack(new EventAppCenter.Builder()
                .subject("\u041f\u043e\u043a\u0430\u0437 \u0440\u0435\u043a\u043b\u0430\u043c\u043d\u043e\u0433\u043e \u0438\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044f - \u043e\u0442\u0432\u0435\u0442")
                .adsNumber(SettingsData.getInstance().getAdsNumber())
                .adsName("ima")
                .adsSDK("ima")
                .adsAnswer("no")
                .build());
        adsManager = null;
        errorHandler.removeCallbacksAndMessages(null);
        activity.adNotLoaded();
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
        // events for ad playback and errors.
        params = new ArrayList<>();
        // Same log pairs as the request, with "adsst" set to "answer".
        params.add(new String[]{"adsst", "answer"});
        params.add(new String[]{"adstp", adstype});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        EventAppCenter.centerTrack(new EventAppCenter.Builder()
                .subject("\u041f\u043e\u043a\u0430\u0437 \u0440\u0435\u043a\u043b\u0430\u043c\u043d\u043e\u0433\u043e \u0438\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044f - \u043e\u0442\u0432\u0435\u0442")
                .adsNumber(SettingsData.getInstance().getAdsNumber())
                .adsName("ima")
                .adsSDK("ima")
                .adsAnswer("yes")
                .build());
        // The stored manager is what the timer checks; cancelling the timer keeps a late
        // adNotLoaded from following a success.
        adsManager = adsManagerLoadedEvent.getAdsManager();
        errorHandler.removeCallbacksAndMessages(null);
        activity.showImaAd(adsManager);
    }
}
