package com.valsarex.limeAR.HttpsConnects;

/**
 * The User-Agent every request of the app carries, set once at start.
 */
public class HttpRequest {
    private static final HttpRequest ourInstance = new HttpRequest();
    private String userAgent = HttpHeader.APP_NAME;

    public static HttpRequest getInstance() {
        return ourInstance;
    }

    private HttpRequest() {
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
