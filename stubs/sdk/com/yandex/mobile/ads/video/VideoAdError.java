/* Stand-in for com.yandex.mobile.ads.video.VideoAdError (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads.video;

public class VideoAdError {
    public static final int NO_ADS = 2;
    private final int code;
    private final String description;
    private final String rawResponse;

    public VideoAdError(int code, String description, String rawResponse) {
        this.code = code; this.description = description; this.rawResponse = rawResponse;
    }
    public int getCode() { return code; }
    public String getDescription() { return description; }
    public String getRawResponse() { return rawResponse; }
}
