package com.valsarex.limeAR.HttpsConnects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The app's one HTTP client. When the system property {@code limear.server} names a server
 * (e.g. {@code http://127.0.0.1:8080}), every request goes to its scheme, host and port instead,
 * keeping its path and query.
 */
public class OkHttpClientWrapper {
    private static final OkHttpClientWrapper ourInstance = new OkHttpClientWrapper();
    private final OkHttpClient okHttpClient;

    public static OkHttpClientWrapper getInstance() {
        return ourInstance;
    }

    private OkHttpClientWrapper() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    HttpUrl server = serverOverride();
                    if (server == null) return chain.proceed(chain.request());
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
    }

    private static HttpUrl serverOverride() {
        String server = System.getProperty("limear.server");
        return server == null || server.isEmpty() ? null : HttpUrl.parse(server);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
