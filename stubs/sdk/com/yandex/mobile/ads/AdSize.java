/* Stand-in for com.yandex.mobile.ads.AdSize (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads;

public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(320, 50);
    public static final AdSize BANNER_320x100 = new AdSize(320, 100);
    private final int width;
    private final int height;

    private AdSize(int width, int height) { this.width = width; this.height = height; }
    @Override public String toString() { return width + "x" + height; }
}
