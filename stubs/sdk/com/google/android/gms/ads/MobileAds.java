/* Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): an ad service; no ad ever fills: every request ends in onAdFailedToLoad */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) { }
}
