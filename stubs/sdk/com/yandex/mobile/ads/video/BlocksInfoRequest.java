/* Stand-in for com.yandex.mobile.ads.video.BlocksInfoRequest (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video;

import android.content.Context;

import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

public class BlocksInfoRequest {
    private final Context context;
    private final RequestListener<BlocksInfo> listener;

    private BlocksInfoRequest(Context context, RequestListener<BlocksInfo> listener) { this.context = context; this.listener = listener; }
    Context getContext() { return context; }
    RequestListener<BlocksInfo> getListener() { return listener; }

    public static class Builder {
        private final Context context;
        private final RequestListener<BlocksInfo> listener;
        public Builder(Context context, String partnerId, RequestListener<BlocksInfo> listener) { this.context = context; this.listener = listener; }
        public BlocksInfoRequest build() { return new BlocksInfoRequest(context, listener); }
    }
}
