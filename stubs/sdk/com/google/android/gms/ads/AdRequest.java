/* Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): an ad service; no ad ever fills: every request ends in onAdFailedToLoad */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String id) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
