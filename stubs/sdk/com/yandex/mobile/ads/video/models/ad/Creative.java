/* Stand-in for com.yandex.mobile.ads.video.models.ad.Creative (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video.models.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Creative implements Parcelable {
    private final List<MediaFile> mediaFiles = new ArrayList<>();

    public int getDurationMillis() { return 0; }
    public String getClickThroughUrl() { return null; }
    public List<MediaFile> getMediaFiles() { return mediaFiles; }
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
    public static final Creator<Creative> CREATOR = new Creator<Creative>() {
        @Override public Creative createFromParcel(Parcel in) { return new Creative(); }
        @Override public Creative[] newArray(int size) { return new Creative[size]; }
    };
}
