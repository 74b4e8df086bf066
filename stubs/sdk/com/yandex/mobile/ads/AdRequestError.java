/* Stand-in for com.yandex.mobile.ads.AdRequestError (Yandex Mobile Ads SDK): an ad service, not served; no ad ever fills: every request ends in the SDK's failure callback */
package com.yandex.mobile.ads;

public class AdRequestError {
    public static final class Code { public static final int NO_FILL = 4; }
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) { this.code = code; this.description = description; }
    public int getCode() { return code; }
    public String getDescription() { return description; }
    @Override public String toString() { return code + ": " + description; }
}
