/* Stand-in for com.yandex.mobile.ads.video.tracking.Tracker (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video.tracking;

import android.content.Context;

import com.yandex.mobile.ads.video.VideoAdError;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.VideoAd;

public class Tracker {
    public interface ErrorListener {
        void onTrackingError(VideoAdError error);
    }
    public Tracker(Context context) { }
    public void setErrorListener(ErrorListener listener) { }
    public void trackCreativeEvent(Creative creative, String event) { }
    public void trackAdEvent(VideoAd videoAd, String event) { }
}
