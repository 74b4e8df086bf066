/* Stand-in for com.yandex.mobile.ads.video.RequestListener (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video;

public interface RequestListener<T> {
    void onSuccess(T result);
    void onFailure(VideoAdError error);
}
