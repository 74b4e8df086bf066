/*
 * Subscription pack record with id, SKU, name, description, an int array of channels, a hidden
 * flag, price, duration, adult flag and paid state. PacksSubs keeps these in a map keyed by
 * integer. All values come in through the constructor and are only read afterwards.
 */
package com.valsarex.limeAR.Data;

public class Subscription {
    private final long id;
    private final String sku;
    private final String name;
    private final String description;
    /**
     * Holds the caller's array itself; getChannels returns that same array, so changes through
     * either reference are shared.
     */
    private int[] channels;
    private final int hidden;
    private final String price;
    private final String duration;
    private final int adult;
    private boolean paid;

    /**
     * Callers must pass channels before hidden, matching this parameter order rather than the
     * order of the assignments below.
     */
    public Subscription(long id, String sku, String name, String description, int[]channels, int hidden, String price, String duration, int adult, boolean paid) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.description = description;
        this.hidden = hidden;
        this.channels = channels;
        this.price = price;
        this.duration = duration;
        this.adult = adult;
        this.paid = paid;
    }

    public int getAdult() {
        return adult;
    }

    public int[] getChannels() {
        return channels;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Autoboxes the int field to an Integer on each call.
     */
    public Integer getHidden(){ return hidden; }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getPaid() {
        return paid;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }


}
