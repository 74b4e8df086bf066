/*
 * Preloads a video ad in the background by trying ad sources in the order given by the cached
 * source list, stopping at the first that loads. A failure moves to the next source, and once the
 * list is exhausted the round restarts after blockTimeOut seconds. start must run first: it sets
 * the context, the list and the loaders. All rounds go through one Handler, so stopLoading cancels
 * pending ones. Callers read the loaded ad through the getters, then call reloadAds.
 */
package com.valsarex.limeAR.Advertising;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.valsarex.limeAR.Data.SettingsData;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.List;

public class BackgroundAdManager implements BackgroundAdCallback {
    private static BackgroundAdManager instance;

    private YandexLoaderManager yandexLoaderManager;
    private ImaLoaderManager imaDeviceLoaderManager;
    private ImaLoaderManager imaLoaderManager;

    private Handler handler;
    private List<String> cachedAds;
    /**
     * Index into cachedAds of the source tried in the current round.
     */
    private int currentAdPosition;
    /**
     * Seconds between rounds; the code multiplies it by 1000 wherever it is used as a delay.
     */
    private long blockTimeOut;
    private Context context;
    /**
     * Time in ms when the latest round began; start and timeToLoadAdByClick measure from it.
     */
    private long lastTime;

    public static BackgroundAdManager getInstance() {
        if(instance == null) {
            instance = new BackgroundAdManager();
        }
        return instance;
    }

    private BackgroundAdManager() {
        // A Handler built with no arguments posts to the creating thread's Looper, so every round
        // and loader call runs on that thread.
        handler = new Handler();
        blockTimeOut = SettingsAds.getInstance().getAdPreloadBlockTimeout();
    }

   public void start(Context context, ViewGroup container) {
        this.context = context;
        cachedAds = VideoAdsPrefs.getInstance().getCachedAds();
        yandexLoaderManager = YandexLoaderManager.getInstance();
        yandexLoaderManager.setCallback(this);
        String url_device = SettingsData.getInstance().getVast_tag();
        String url_request = SettingsData.getInstance().getUrl_ima();
        // A loader exists only when its URL is set; switchAd treats a missing one as a failure.
        if (url_device != null) {
            imaDeviceLoaderManager = new ImaLoaderManager(context, url_device, container, "ima-device");
            imaDeviceLoaderManager.setCallback(this);
        }
        if (url_request != null) {
            imaLoaderManager = new ImaLoaderManager(context, url_request, container, "ima");
            imaLoaderManager.setCallback(this);
        }
        // With a Yandex ad already held, no round is scheduled.
        if(!yandexLoaderManager.isAdLoaded()) {
            long now = System.currentTimeMillis();
            //Если таймаут уже прошёл
            if ((now- lastTime) > (blockTimeOut*1000)) {
                scheduleNextLoading(0);
            } else {
                // This waits out the rest of the window. With blockTimeOut = 60 and a last attempt
                // 20 s ago, the delay is 40,000 ms. lastTime starts at 0, so the first start()
                // loads at once.
                scheduleNextLoading(blockTimeOut*1000 - (now- lastTime));
            }
        }
    }

    /**
     * Only logs: a successful source ends the round, and nothing further loads until reloadAds or
     * start schedules one.
     */
    @Override
    public void adLoaded(String code) {
        Log.d("BackgroundAdManager", "ad loaded: " + code);
    }

    @Override
    public void adNotLoaded() {
        tryNextAd();
    }

    /**
     * With the list "yandex", "ima": Yandex fails, position 1 tries IMA; that fails, position 2
     * equals the size, so the next round waits blockTimeOut seconds.
     */
    private void tryNextAd() {
        currentAdPosition++;
        if (currentAdPosition < cachedAds.size()) {
            switchAd(cachedAds.get(currentAdPosition));
        } else {
            scheduleNextLoading(blockTimeOut*1000);
        }
    }

    /**
     * Unknown codes and missing loaders report failure at once, so the chain moves on; the
     * recursion this causes is at most one call per list entry.
     */
    private void switchAd(final String code) {
        switch (code) {
            case "yandex":
                yandexLoaderManager.loadYandexAd(context);
                break;
            case "ima-device":
                if (imaDeviceLoaderManager != null) {
                    imaDeviceLoaderManager.loadAd(code);
                } else {
                    adNotLoaded();
                }
                break;
            case "ima":
                if (imaLoaderManager != null) {
                    imaLoaderManager.loadAd(code);
                } else {
                    adNotLoaded();
                }
                break;
            default:
                adNotLoaded();
                break;
        }
    }

    /**
     * Each round restarts at position 0 and expects cachedAds to hold at least one entry.
     */
    private void scheduleNextLoading(long delay) {
        handler.postDelayed(() -> {
            currentAdPosition = 0;
            lastTime = System.currentTimeMillis();
            switchAd(cachedAds.get(currentAdPosition));
        }, delay);
    }

    /**
     * Clears the loaded flag on every loader that exists.
     */
    private void setLoadedStatus() {
        if (yandexLoaderManager != null)
            yandexLoaderManager.setAdLoaded(false);

        if (imaLoaderManager != null)
            imaLoaderManager.setAdLoaded(false);

        if (imaDeviceLoaderManager != null)
            imaDeviceLoaderManager.setAdLoaded(false);
    }

    public boolean isAnyLoaded() {
        return (yandexLoaderManager != null && yandexLoaderManager.isAdLoaded() ) ||
                (imaLoaderManager != null && imaLoaderManager.isAdLoaded()) ||
                (imaDeviceLoaderManager != null && imaDeviceLoaderManager.isAdLoaded());
    }

    public boolean isYandexLoaded() {
        return yandexLoaderManager != null && yandexLoaderManager.isAdLoaded();
    }

    public boolean isImaLoaded() {
        return imaLoaderManager != null && imaLoaderManager.isAdLoaded();
    }

    public boolean isImaDeviceLoaded() {
        return imaDeviceLoaderManager != null && imaDeviceLoaderManager.isAdLoaded();
    }

    /**
     * These getters assume start has run and the matching loader exists; the is...Loaded checks
     * return false when it doesn't.
     */
    public VideoAd getVideoAd() {
        return yandexLoaderManager.getVideoAd();
    }

    public BlocksInfo getBlocksInfo() {
        return yandexLoaderManager.getBlocksInfo();
    }

    public AdsManager getImaAdsManager() {
        return imaLoaderManager.getAdsManager();
    }

    public AdsManager getImaDeviceAdsManager() {
        return imaDeviceLoaderManager.getAdsManager();
    }

    public Creative getCreative() {
        return yandexLoaderManager.getCreative();
    }

    public void stopLoading() {
        // Drops every pending round and any other message posted to this handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** After an ad was shown: none counts as loaded, and the next round comes after the timeout. */
    public void reloadAds() {
        setLoadedStatus();
        scheduleNextLoading(blockTimeOut * 1000);
    }

    /**
     * True once 30 s have passed since the last round began; it is always true before the first
     * round, as lastTime starts at 0.
     */
    public boolean timeToLoadAdByClick() {
        return System.currentTimeMillis() - lastTime > 30000;
    }
}
