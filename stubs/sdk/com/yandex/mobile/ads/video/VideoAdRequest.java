/* Stand-in for com.yandex.mobile.ads.video.VideoAdRequest (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video;

import android.content.Context;

import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.List;

public class VideoAdRequest {
    private final Context context;
    private final RequestListener<List<VideoAd>> listener;

    private VideoAdRequest(Context context, RequestListener<List<VideoAd>> listener) { this.context = context; this.listener = listener; }
    Context getContext() { return context; }
    RequestListener<List<VideoAd>> getListener() { return listener; }

    public static class Builder {
        private final Context context;
        private final RequestListener<List<VideoAd>> listener;
        public Builder(Context context, BlocksInfo blocksInfo, RequestListener<List<VideoAd>> listener,
                       String targetRef, String pageRef, String blockId) { this.context = context; this.listener = listener; }
        public VideoAdRequest build() { return new VideoAdRequest(context, listener); }
    }
}
