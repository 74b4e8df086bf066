/* Stand-in for com.google.ads.interactivemedia.v3.api.AdsRequest (Google IMA SDK): an ad service; no ad ever fills: every request ends in the loader's AdErrorListener */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    public void setAdTagUrl(String url) { }
    public void setAdDisplayContainer(AdDisplayContainer container) { }
    public void setContentProgressProvider(ContentProgressProvider provider) { }
}
