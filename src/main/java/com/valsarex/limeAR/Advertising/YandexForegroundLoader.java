/*
 * Requests a Yandex preroll video ad for the screen in the foreground and hands it over to be
 * shown at once. The context passed in must implement IForegroundLoader, which then receives
 * either showYandexAd with a Bundle or adNotLoaded. loadYandexAd logs the request, starts a
 * five-second timer and asks for blocks info. The blocks listener picks a random preroll block and
 * asks for its ads, and the video listener picks a random ad and creative and packs them for
 * YandexAdFragment. The timer and the listeners share isAnswered, so an answer that arrives after
 * the timer is dropped.
 */
package com.valsarex.limeAR.Advertising;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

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

public class YandexForegroundLoader {
    private static final String PARTNER_ID = "YOUR_PARTNER_ID";
    private static final String LOG_TAG = "lhd_ads_yandex_forgrnd";

    /**
     * The same object as context, cast in the constructor; a context that does not implement
     * IForegroundLoader makes the constructor throw ClassCastException.
     */
    private IForegroundLoader activity;

    private Handler errorHandler = new Handler();
    /**
     * Set by the timer or by whichever listener path finishes first; later callbacks check it and
     * return.
     */
    private boolean isAnswered;

    private BlocksInfo mBlocksInfo;
    private VideoAd videoAd;
    private Creative creative;

    private Context context;
    private MediascopeRequest logRequest;
    /**
     * One list serves both the request log and the answer log. It is cleared before each refill,
     * so each log carries exactly three pairs.
     */
    private ArrayList<String[]> params;

    public YandexForegroundLoader(Context context) {
        this.activity = (IForegroundLoader) context;
        this.context = context;
        this.params = new ArrayList<>();

        logRequest = new MediascopeRequest(context);
    }

    // Метод для создания запроса
    public void loadYandexAd() {
        // Reset for each request so the new timer and the listeners start from an unanswered
        // state.
        isAnswered = false;
        if (params.size() > 0) params.clear();
        params.add(new String[] {"adsst", "request"});
        params.add(new String[] {"adstp", "yandex"});
        params.add(new String[] {"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Показ рекламного инвентаря - запрос")
                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                        .adsName("yandex")
                        .adsSDK("yandex")
                        .build()
        );

        //если ответ не пришёл
        errorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer is never removed, but after an answer it finds isAnswered true and
                // does nothing. Example: an answer at three seconds leaves the five-second run
                // idle. An answer at six seconds is dropped, because the timer has already
                // reported adNotLoaded and set the flag.
                if (!isAnswered) {
                    isAnswered = true;
                    if (activity != null) activity.adNotLoaded();
                }
            }
        }, 5 * 1000);

        // Sends the blocks request with PARTNER_ID; its answer arrives on
        // mBlocksInfoRequestListener.
        final BlocksInfoRequest blocksInfoRequest = new BlocksInfoRequest.Builder(
                this.context, PARTNER_ID, mBlocksInfoRequestListener).build();
        YandexVideoAds.loadBlocksInfo(blocksInfoRequest);
    }

    /**
     * Records only the analytics answer "no"; the MediascopeRequest answer log is written on
     * success alone.
     */
    private void badAnswerAppMetric() {
        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Показ рекламного инвентаря - ответ")
                        .adsNumber(SettingsData.getInstance().getAdsNumber())
                        .adsName("yandex")
                        .adsSDK("yandex")
                        .adsAnswer("no")
                        .build()
        );
    }

    private final RequestListener<BlocksInfo> mBlocksInfoRequestListener
            = new RequestListener<BlocksInfo>() {
        @Override
        public void onFailure(VideoAdError videoAdError) {
            // A failure here reports adNotLoaded without the "no" analytics event, unlike failures
            // of the video request.
            if (isAnswered) return;
            isAnswered = true;
            activity.adNotLoaded();
        }

        @Override
        public void onSuccess(BlocksInfo blocksInfo) {
            mBlocksInfo = blocksInfo;

            List<Block> blocks = blocksInfo.getBlocks();
            List<Block> prerollBlocks = new ArrayList<Block>();
            for (Block block : blocks) {
                // Only preroll blocks are eligible; blocks of every other type are dropped.
                if (block.getType() == Block.Type.PREROLL) {
                    prerollBlocks.add(block);
                }
            }
            if (prerollBlocks.isEmpty()) {
                isAnswered = true;
                activity.adNotLoaded();
                return;
            }
            final Random random = new Random();
            // nextInt(n) yields 0 to n-1, and the empty check above keeps n at least 1. Example:
            // three preroll blocks give an index of 0, 1 or 2.
            int blockIndex = random.nextInt(prerollBlocks.size());
            Block block = prerollBlocks.get(blockIndex);

            // The site address resource fills both string arguments, followed by the chosen
            // block's id; the answer goes to mVideoAdRequestListener.
            YandexVideoAds.loadVideoAds(new VideoAdRequest.Builder(context, blocksInfo,
                    mVideoAdRequestListener, context.getString(R.string.website_address),
                    context.getString(R.string.website_address), block.getId()).build());
        }
    };

    private final RequestListener<List<VideoAd>> mVideoAdRequestListener
            = new RequestListener<List<VideoAd>>() {
        @Override
        public void onFailure(VideoAdError videoAdError) {
            if (isAnswered) return;
            isAnswered = true;
            activity.adNotLoaded();
            badAnswerAppMetric();
        }

        @Override
        public void onSuccess(List<VideoAd> videoAds) {
            // An answer that arrives after the timer fired is ignored, so the screen is not handed
            // an ad it was already told was missing.
            if (isAnswered) return;
            if (videoAds.isEmpty()) {
                isAnswered = true;
                activity.adNotLoaded();
                badAnswerAppMetric();
                return;
            }

            final Random random = new Random();
            int index = random.nextInt(videoAds.size());
            videoAd = videoAds.get(index);

            List<Creative> creatives = videoAd.getCreatives();
            if (creatives.isEmpty()) {
                isAnswered = true;
                activity.adNotLoaded();
                badAnswerAppMetric();
                return;
            }
            // The creative is drawn from the chosen ad only. An ad with no creatives fails the
            // whole load, even if another ad in the list had some.
            index = random.nextInt(creatives.size());
            creative = creatives.get(index);

            Bundle bundle = new Bundle();
            // The fragment is told that skipping is always enabled with a skip time of 10, and it
            // receives the blocks info, ad and creative as parcelables.
            bundle.putBoolean(YandexAdFragment.SKIP_ALWAYS_ENABLED_KEY, true);
            bundle.putInt(YandexAdFragment.OUR_SKIP_TIME_KEY, 10);
            bundle.putParcelable(YandexAdFragment.BLOCKS_INFO, mBlocksInfo);
            bundle.putParcelable(YandexAdFragment.VIDEO_AD, videoAd);
            bundle.putParcelable(YandexAdFragment.CREATIVE, creative);

            activity.showYandexAd(bundle);
            // Set only after showYandexAd returns, so the flag marks an ad that has already been
            // handed over.
            isAnswered = true;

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
}
