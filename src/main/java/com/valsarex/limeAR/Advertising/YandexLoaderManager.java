/*
 * Preloads a Yandex preroll video ad in the background inside a lazily created singleton and
 * reports the outcome to a BackgroundAdCallback. setCallback must run before loadYandexAd, because
 * every result path calls the callback directly. loadYandexAd stores the context and logger and
 * calls loadAd, which asks for blocks info. The blocks listener picks a random preroll block, the
 * video listener picks a random ad and creative, and every failure ends in onAdLoadFail. The
 * chosen blocks info, ad and creative stay here for the getters, and there is no timeout.
 */
package com.valsarex.limeAR.Advertising;

import android.content.Context;
import android.util.Log;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Analytics.MediascopeRequest;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.R;
import com.yandex.mobile.ads.video.BlocksInfoRequest;
import com.yandex.mobile.ads.video.RequestListener;
import com.yandex.mobile.ads.video.VideoAdError;
import com.yandex.mobile.ads.video.VideoAdRequest;
import com.yandex.mobile.ads.video.YandexVideoAds;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.Block;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class YandexLoaderManager {
    private static final String PARTNER_ID = "YOUR_PARTNER_ID";
    private static final String LOG_TAG = "lhd_ads_yandex_back";

    private BackgroundAdCallback callback;
    private Context context;
    /**
     * True from loadYandexAd until success or onAdLoadFail; with no timer it stays true if neither
     * listener is ever called.
     */
    private boolean isLoading;

    private MediascopeRequest logRequest;
    private ArrayList<String[]> params;

    private BlocksInfo mBlocksInfo;
    private VideoAd videoAd;
    private Creative creative;
    /**
     * Reflects only the latest load. A failure clears it but leaves the previous ad and creative
     * in place, so check this flag before using the getters.
     */
    private boolean adLoaded;

    private static YandexLoaderManager instance;

    private YandexLoaderManager() {
    }

    public static YandexLoaderManager getInstance() {
        if (instance == null) {
            instance = new YandexLoaderManager();
        }
        return instance;
    }

    public BlocksInfo getBlocksInfo() {
        return mBlocksInfo;
    }

    public Creative getCreative() {
        return creative;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Each call replaces the context, log list and logger, so the listeners use the context from
     * the latest call.
     */
    public void loadYandexAd(Context context) {
        isLoading = true;
        this.context = context;
        this.params = new ArrayList<>();
        logRequest = new MediascopeRequest(context);

        loadAd();
    }

    /** Logs the request and asks for the blocks; the listeners carry on to an ad and a creative. */
    private void loadAd() {
        // The list was created fresh by loadYandexAd, so these three pairs are its only entries.
        params.add(new String[] {"adsst", "request"});
        params.add(new String[] {"adstp", "yandex"});
        params.add(new String[] {"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);
        YandexVideoAds.loadBlocksInfo(new BlocksInfoRequest.Builder(context, PARTNER_ID, mBlocksInfoRequestListener).build());
    }

    private final RequestListener<BlocksInfo> mBlocksInfoRequestListener
            = new RequestListener<BlocksInfo>() {
        @Override
        public void onFailure(VideoAdError videoAdError) {
            onAdLoadFail();
        }

        @Override
        public void onSuccess(BlocksInfo blocksInfo) {
            // Stored before the preroll check, so getBlocksInfo returns this value even when the
            // load then fails.
            mBlocksInfo = blocksInfo;

            List<Block> blocks = blocksInfo.getBlocks();
            List<Block> prerollBlocks = new ArrayList<Block>();
            for (Block block : blocks) {
                if (block.getType() == Block.Type.PREROLL) {
                    prerollBlocks.add(block);
                }
            }
            if (prerollBlocks.isEmpty()) {
                onAdLoadFail();
                return;
            }
            final Random random = new Random();
            // With a single preroll block, nextInt(1) always returns 0; the empty check above
            // keeps the bound at least 1.
            int blockIndex = random.nextInt(prerollBlocks.size());
            Block block = prerollBlocks.get(blockIndex);

            YandexVideoAds.loadVideoAds(new VideoAdRequest.Builder(context, blocksInfo,
                    mVideoAdRequestListener, context.getString(R.string.website_address),
                    context.getString(R.string.website_address), block.getId()).build());
        }
    };

    private final RequestListener<List<VideoAd>> mVideoAdRequestListener
            = new RequestListener<List<VideoAd>>() {
        @Override
        public void onFailure(VideoAdError videoAdError) {
            onAdLoadFail();
        }

        @Override
        public void onSuccess(List<VideoAd> videoAds) {
            if (videoAds.isEmpty()) {
                onAdLoadFail();
                return;
            }

            final Random random = new Random();
            int index = random.nextInt(videoAds.size());
            videoAd = videoAds.get(index);

            List<Creative> creatives = videoAd.getCreatives();
            if (creatives.isEmpty()) {
                onAdLoadFail();
                return;
            }
            index = random.nextInt(creatives.size());
            creative = creatives.get(index);

            adLoaded = true;
            // The callback runs while isLoading is still true; the flag turns false only after
            // adLoaded returns.
            callback.adLoaded("yandex");
            isLoading = false;

            // Clears the request pairs so the answer log carries only its own three.
            if (params.size() > 0) params.clear();
            params.add(new String[] {"adsst", "answer"});
            params.add(new String[] {"adstp", "yandex"});
            params.add(new String[] {"adstm", Long.toString(System.currentTimeMillis())});
            logRequest.request(true, 0, 0, params);

            EventAppCenter.centerTrack(
                    new EventAppCenter.Builder()
                            .subject("Показ рекламного инвентаря - ответ")
                            .adsNumber(SettingsData.getInstance().getAdsNumber())
                            .adsName("yandex")
                            .adsSDK("yandex")
                            .adsAnswer("yes")
                            .build()
            );
        }
    };

    /**
     * Every failure path ends here. Both flags drop to false, the "no" answer is tracked, and the
     * callback is told last; no MediascopeRequest log is written for a failure.
     */
    private void onAdLoadFail() {
        Log.e(LOG_TAG, "Yandex не загружен в фоне");
        adLoaded = false;
        isLoading = false;

        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Показ рекламного инвентаря - ответ")
                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                        .adsName("yandex")
                        .adsSDK("yandex")
                        .adsAnswer("no")
                        .build()
        );

        callback.adNotLoaded();
    }

    /**
     * Changes the flag without clearing the stored blocks info, ad or creative.
     */
    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public void setCallback(BackgroundAdCallback callback) {
        this.callback = callback;
    }
}
