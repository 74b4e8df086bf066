/* Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): an ad service; no ad ever fills: every request ends in onAdFailedToLoad */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, "320x50_mb");
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "320x100_as");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "468x60_as");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "728x90_as");
    public static final AdSize SMART_BANNER = new AdSize(-1, 50, "smart_banner");
    private final int width;
    private final int height;
    private final String name;

    private AdSize(int width, int height, String name) { this.width = width; this.height = height; this.name = name; }
    /**
     * Uses the fixed height even for SMART_BANNER, whose real height varies with screen size (32,
     * 50 or 90 dp).
     */
    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
    @Override public String toString() { return name; }
}
