/* Stand-in for com.google.ads.interactivemedia.v3.api.AdDisplayContainer (Google IMA SDK): an ad service; no ad ever fills: every request ends in the loader's AdErrorListener */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    public void setAdContainer(ViewGroup container) { }
}
