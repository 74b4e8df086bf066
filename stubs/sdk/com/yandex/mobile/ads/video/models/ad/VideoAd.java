/* Stand-in for com.yandex.mobile.ads.video.models.ad.VideoAd (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video.models.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoAd implements Parcelable {
    private final List<Creative> creatives = new ArrayList<>();

    public List<Creative> getCreatives() { return creatives; }
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
    public static final Creator<VideoAd> CREATOR = new Creator<VideoAd>() {
        @Override public VideoAd createFromParcel(Parcel in) { return new VideoAd(); }
        @Override public VideoAd[] newArray(int size) { return new VideoAd[size]; }
    };
}
