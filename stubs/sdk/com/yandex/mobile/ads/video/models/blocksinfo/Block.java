/* Stand-in for com.yandex.mobile.ads.video.models.blocksinfo.Block (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video.models.blocksinfo;

public class Block {
    public enum Type { PREROLL, MIDROLL, POSTROLL }
    private final String id;
    private final Type type;

    public Block(String id, Type type) { this.id = id; this.type = type; }
    public String getId() { return id; }
    public Type getType() { return type; }
}
