/* Stand-in for com.google.ads.interactivemedia.v3.api.AdErrorEvent (Google IMA SDK): an ad service; no ad ever fills: every request ends in the loader's AdErrorListener */
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
    private final String message;

    public AdErrorEvent(String message) { this.message = message; }
    @Override public String toString() { return message; }
}
