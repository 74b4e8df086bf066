package com.valsarex.limeAR.Data.Teleprogramm;

import java.util.List;

/**
 * One day of a channel's programme guide, as the server's EPG sends it.
 */
public class Teleprogramm {
    private String name;
    private int date;
    private List<TeleprogrammItem> data;

    /** The day's tab title, e.g. "Чт 17.12". */
    public String getName() {
        return name;
    }

    /** The day as yyyyMMdd. */
    public int getDate() {
        return date;
    }

    public List<TeleprogrammItem> getData() {
        return data;
    }
}
