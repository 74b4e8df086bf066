/* Stand-in for com.google.ads.interactivemedia.v3.api.AdsManager (Google IMA SDK): an ad service; no ad ever fills: every request ends in the loader's AdErrorListener */
package com.google.ads.interactivemedia.v3.api;

public class AdsManager {
}
