/* Stand-in for com.yandex.mobile.ads.AdEventListener (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdClosed();
    void onAdFailedToLoad(AdRequestError error);
    void onAdLeftApplication();
    void onAdLoaded();
    void onAdOpened();
}
