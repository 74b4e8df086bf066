/* Stand-in for com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video.models.blocksinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BlocksInfo implements Parcelable {
    private final List<Block> blocks = new ArrayList<>();

    public List<Block> getBlocks() { return blocks; }
    public boolean showSkipTimeLeft() { return false; }
    public int getSkipDelay() { return 0; }
    public boolean showTimeLeft() { return false; }
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
    public static final Creator<BlocksInfo> CREATOR = new Creator<BlocksInfo>() {
        @Override public BlocksInfo createFromParcel(Parcel in) { return new BlocksInfo(); }
        @Override public BlocksInfo[] newArray(int size) { return new BlocksInfo[size]; }
    };
}
