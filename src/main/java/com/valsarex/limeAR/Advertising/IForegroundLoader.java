/*
 * Host callbacks receiving a loaded IMA or Yandex ad, or failure.
 */
package com.valsarex.limeAR.Advertising;

import android.os.Bundle;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public interface IForegroundLoader {
    void showImaAd(AdsManager adsManager);
    void showYandexAd(Bundle bundle);
    void adNotLoaded();
}
