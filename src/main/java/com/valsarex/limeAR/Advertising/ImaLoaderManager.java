/*
 * Fetches one IMA ad in the background and reports the outcome through a BackgroundAdCallback. The
 * caller builds it with the ad tag URL, the view group that will host the ad and an sdk label. The
 * caller then calls setCallback and loadAd; loadAd builds a fresh loader and sends the request.
 * The loader answers through onAdsManagerLoaded or onAdError, and a ten-second timer posted by
 * requestAds covers the case where no answer comes. The timer and both listeners share isAnswered
 * and isHandlerError, so an answer arriving after the timer does not reach the callback a second
 * time.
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

public class ImaLoaderManager implements AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener {

    private static final String LOG_TAG = "lhd_ads_ima_back";
    private Context context;
    private AdsLoader mAdsLoader;
    private ImaSdkFactory mSdkFactory;
    private ImaSdkSettings mSdkSettings;
    private BackgroundAdCallback callback;
    private String sdkType;

    private String adstype;
    private ArrayList<String[]> params;
    private MediascopeRequest logRequest;

    /**
     * Built with no arguments, so it uses the Looper of the thread that constructs this object,
     * and the timeout runs on that thread.
     */
    private Handler errorHandler = new Handler();
    /**
     * Set by either listener; the timer reads it to learn that an answer already arrived.
     */
    private boolean isAnswered;
    /**
     * True once the timer has reported failure, and both listeners then keep the callback silent.
     * Example: an answer at twelve seconds still stores the manager and sets isAdLoaded, but
     * adLoaded is not called because adNotLoaded went out at ten seconds.
     */
    private boolean isHandlerError;

    private String adTagUrl;
    private ViewGroup container;
    private AdsManager adsManager;
    private boolean isAdLoaded;

    public ImaLoaderManager(Context context, String adTagUrl, ViewGroup container, String sdkType) {
        this.adTagUrl = adTagUrl;
        this.container = container;
        this.context = context;
        this.sdkType = sdkType;

        logRequest = new MediascopeRequest(context);
    }

    /**
     * Needs mSdkFactory and mAdsLoader already set by loadAd, because it uses both without checks.
     */
    private void requestAds() {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(this.container);

        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        // Every poll of content progress gets the same fixed values, position 0 and duration 120.
        request.setContentProgressProvider(() -> new VideoProgressUpdate(0, 120));


        mAdsLoader.requestAds(request);

        //если ответ не пришёл
        errorHandler.postDelayed(() -> {
            // Runs ten seconds after the request. If no listener has answered by then, it sets
            // isHandlerError and reports failure, but only when a callback is set; without one the
            // flag stays false.
            if (!isAnswered) {
                if (callback != null) {
                    isHandlerError = true;
                    callback.adNotLoaded();
                }
            }
        }, 10 * 1000);

        // A new list replaces the one from any earlier load and logs the request state, the
        // adstype given to loadAd and the current time in milliseconds.
        params = new ArrayList<>();
        params.add(new String[]{"adsst", "request"});
        params.add(new String[]{"adstp", adstype});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Показ рекламного инвентаря - запрос")
                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                        .adsName("ima")
                        .adsSDK("ima")
                        .build()
        );
    }

    /**
     * Null until a load succeeds, and set back to null by onAdError.
     */
    public AdsManager getAdsManager() {
        return adsManager;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /** Requests an ad for the source code given ("ima" or "ima-device"), answering once. */
    public void loadAd(String adTag) {
        adstype = adTag;
        isAnswered = false;
        isHandlerError = false;
        // Every call creates a new factory settings object and loader, registers this object as
        // both listeners, and resets the two flags so the previous load's state does not carry
        // over.
        mSdkFactory = ImaSdkFactory.getInstance();
        mSdkSettings = mSdkFactory.createImaSdkSettings();
        mAdsLoader = mSdkFactory.createAdsLoader(context, mSdkSettings);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        requestAds();
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Failure clears any manager kept from an earlier load, so getAdsManager and isAdLoaded do
        // not report an old ad.
        adsManager = null;
        isAdLoaded = false;

        isAnswered = true;
        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Показ рекламного инвентаря - ответ")
                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                        .adsName("ima")
                        .adsSDK("ima")
                        .adsAnswer("no")
                        .build()
        );
        // The callback is used here without a null check, so setCallback must run before loadAd.
        // Removing all pending messages afterwards cancels the timer if it has not fired yet.
        if (!isHandlerError) callback.adNotLoaded();
        errorHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Only a successful answer is written to MediascopeRequest; the failure path records just
        // the analytics event.
        params = new ArrayList<>();
        params.add(new String[]{"adsst", "answer"});
        params.add(new String[]{"adstp", adstype});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Показ рекламного инвентаря - ответ")
                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                        .adsName("ima")
                        .adsSDK("ima")
                        .adsAnswer("yes")
                        .build()
        );

        adsManager = adsManagerLoadedEvent.getAdsManager();
        isAdLoaded = true;
        isAnswered = true;
        // Reports the sdkType given to the constructor rather than a fixed label.
        if (!isHandlerError) callback.adLoaded(sdkType);
        errorHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Changes the flag without touching the stored adsManager.
     */
    public void setAdLoaded(boolean adLoaded) {
        isAdLoaded = adLoaded;
    }

    public void setCallback(BackgroundAdCallback callback) {
        this.callback = callback;
    }
}
