/* Stand-in for com.yandex.mobile.ads.video.YandexVideoAds (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video;

import android.os.Handler;
import android.os.Looper;

public final class YandexVideoAds {
    public static void loadBlocksInfo(BlocksInfoRequest request) {
        fail(request.getListener());
    }
    public static void loadVideoAds(VideoAdRequest request) {
        fail(request.getListener());
    }
    private static void fail(RequestListener<?> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(new VideoAdError(VideoAdError.NO_ADS, "No ads", null)));
    }
}
