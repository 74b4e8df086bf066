/* Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): an ad service; no ad ever fills: every request ends in onAdFailedToLoad */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) { }
    public void onAdLoaded() { }
}
