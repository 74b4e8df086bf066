/*
 * Immutable record of a region's id, name and channel string, stored as the values of
 * SettingsData's region map keyed by long id.
 */
package com.valsarex.limeAR.Data;

public class Regions {
    private final long id;
    private final String name;
    private final String channel;

    public Regions(long id, String name, String channel) {
        this.id = id;
        this.name = name;
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
