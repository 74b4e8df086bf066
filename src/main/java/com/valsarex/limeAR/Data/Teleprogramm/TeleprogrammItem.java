package com.valsarex.limeAR.Data.Teleprogramm;

/**
 * One programme: begin and end in Unix seconds, the time text in the zone the guide was asked for.
 */
public class TeleprogrammItem {
    private String title;
    private String desc;
    private long begin;
    private long end;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public String getTimeText() {
        return time;
    }
}
