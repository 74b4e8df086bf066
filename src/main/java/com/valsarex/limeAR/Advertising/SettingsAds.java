/*
 * Holds advertising settings in one lazily created instance for the whole process. Other code
 * fills it with setters and reads it with getters; nothing is checked or derived here. The preload
 * fields start at 15, 3 and 180, and the display switch comes from FeatureFlags rather than from a
 * stored field.
 */
package com.valsarex.limeAR.Advertising;

import app.feature.FeatureFlags;

public class SettingsAds {
    private static SettingsAds instance;

    private boolean skipFirst;
    private int clickPreroll;
    private int isTimer;
    private int yandexMinApi;
    private int interstitialTimer;
    private boolean isShowAdsGoogle = true;
    private boolean isShowAdsSync = true;

    //======= Предзагрузка ======
    private int adPreloadTimer = 15;
    /**
     * These defaults hold until setAdPreloadCount or setAdPreloadBlockTimeout overwrite them; the
     * other int fields start at zero.
     */
    private int adPreloadCount = 3;
    private int adPreloadBlockTimeout = 180;


    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static SettingsAds getInstance() {
        if (instance == null) {
            instance = new SettingsAds();
        }
        return instance;
    }

    public int getAdPreloadBlockTimeout() {
        return adPreloadBlockTimeout;
    }

    public int getAdPreloadCount() {
        return adPreloadCount;
    }

    public int getAdPreloadTimer() {
        return adPreloadTimer;
    }

    public int getClickPreroll() {
        return clickPreroll;
    }

    public int getInterstitialTimer() {
        return interstitialTimer;
    }

    public int getIsTimer() {
        return isTimer;
    }

    public int getYandexMinApi() {
        return yandexMinApi;
    }

    public boolean isSkipFirst() {
        return skipFirst;
    }

    public void setAdPreloadBlockTimeout(int adPreloadBlockTimeout) {
        this.adPreloadBlockTimeout = adPreloadBlockTimeout;
    }

    public void setAdPreloadCount(int adPreloadCount) {
        this.adPreloadCount = adPreloadCount;
    }

    public void setAdPreloadTimer(int adPreloadTimer) {
        this.adPreloadTimer = adPreloadTimer;
    }

    public void setInterstitialTimer(int interstitialTimer) {
        this.interstitialTimer = interstitialTimer;
    }

    /**
     * The timer value and the preroll click value are always written together; clickPreroll has no
     * setter of its own.
     */
    public void setIsTimer(int isTimer, int clickPreroll) {
        this.isTimer = isTimer;
        this.clickPreroll = clickPreroll;
    }

    /**
     * Asks FeatureFlags.adShow() on every call, so setShowAdsGoogle and setShowAdsSync do not
     * change what this returns.
     */
    public boolean isShowAds() {
        return FeatureFlags.adShow();
    }

    public synchronized void setShowAdsGoogle(boolean isShowAdsGoogle) {
        this.isShowAdsGoogle = isShowAdsGoogle;
    }

    public void setShowAdsSync(boolean showAdsSync) {
        isShowAdsSync = showAdsSync;
    }

    public void setSkipFirst(boolean skipFirst) {
        this.skipFirst = skipFirst;
    }

    public void setYandexMinApi(int yandexMinApi) {
        this.yandexMinApi = yandexMinApi;
    }
}
