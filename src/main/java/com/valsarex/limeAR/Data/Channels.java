/*
 * Holds one process-wide channel table and a separate list of ids in display order, both set from
 * outside and read back as the same objects. The map starts null, and sortedIds is never derived
 * from it.
 */
package com.valsarex.limeAR.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;

public class Channels {
    private static final Channels ourInstance = new Channels();
    /**
     * Null until setChannels runs, so callers of getChannels must check for null; as a
     * LinkedHashMap it iterates in the insertion order of the map passed in.
     */
    @Nullable private LinkedHashMap<Long, Channel> channels = null;
    private List<Long> sortedIds;

    public static Channels getInstance() {
        return ourInstance;
    }

    private Channels() {
    }

    @Nullable
    public LinkedHashMap<Long, Channel> getChannels() {
        return channels;
    }

    public List<Long> getSortedIds(){ return sortedIds; }

    public void setChannels(@NonNull LinkedHashMap<Long, Channel> channels) {
        this.channels = channels;
    }

    public void setSortedIds(List<Long> sortedIds){ this.sortedIds = sortedIds;}
}
