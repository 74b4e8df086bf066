/*
 * Immutable pack description that can be passed between Android components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them: sku, name,
 * channels, price, term, adult, paid. Changing the order or a type on one side without the other
 * corrupts every field read after that point. CREATOR is what the platform calls to rebuild single
 * instances and arrays.
 */
package com.valsarex.limeAR.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class PackData implements Parcelable {
    private final String sku;
    private final String name;
    private final int[] channels;
    private final String price;
    private final String term;
    private final int adult;
    private final int paid;

    public PackData(String sku, String name, int[] channels, String price, String term, int adult, int paid) {
        this.sku = sku;
        this.name = name;
        this.channels = channels;
        this.price = price;
        this.term = term;
        this.adult = adult;
        this.paid = paid;
    }

    /**
     * Must match writeToParcel field for field; createIntArray pairs with writeIntArray, which
     * writes the length before the elements.
     */
    protected PackData(Parcel in) {
        sku = in.readString();
        name = in.readString();
        channels = in.createIntArray();
        price = in.readString();
        term = in.readString();
        adult = in.readInt();
        paid = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparceling; without it the class cannot be
     * read back from a Parcel.
     */
    public static final Creator<PackData> CREATOR = new Creator<PackData>() {
        @Override
        public PackData createFromParcel(Parcel in) {
            return new PackData(in);
        }

        @Override
        public PackData[] newArray(int size) {
            return new PackData[size];
        }
    };

    public int getAdult() {
        return adult;
    }

    public int[] getChannels() {
        return channels;
    }

    public String getName() {
        return name;
    }

    public int getPaid() {
        return paid;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getTerm() {
        return term;
    }

    @Override
    public int describeContents() {
        // Zero means the written content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(name);
        dest.writeIntArray(channels);
        dest.writeString(price);
        dest.writeString(term);
        dest.writeInt(adult);
        dest.writeInt(paid);
    }
}
