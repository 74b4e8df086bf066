/* Stand-in for com.yandex.mobile.ads.video.YandexVideoAds (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public final class YandexVideoAds {
    public static void loadBlocksInfo(BlocksInfoRequest request) {
        fail(request.getContext(), request.getListener());
    }
    public static void loadVideoAds(VideoAdRequest request) {
        fail(request.getContext(), request.getListener());
    }
    /** No ad ever fills; without a network the request gets no answer at all. */
    private static void fail(Context context, RequestListener<?> listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(new VideoAdError(VideoAdError.NO_ADS, "No ads", null)));
    }
}
