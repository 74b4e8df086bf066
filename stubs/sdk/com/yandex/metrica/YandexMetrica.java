/* Stand-in for com.yandex.metrica.YandexMetrica (Yandex AppMetrica): the served SDK refuses the app's hidden empty key; it logs what it is given */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    public static void activate(Context context, YandexMetricaConfig config) { }
    public static void enableActivityAutoTracking(Application application) { }
    public static void setUserProfileID(String id) { Log.i(TAG, "profile " + id); }
    public static void reportUserProfile(UserProfile profile) { Log.i(TAG, "profile"); }
    public static void reportRevenue(Revenue revenue) { Log.i(TAG, "revenue"); }
    public static void reportEvent(String name, Map<String, Object> attributes) { Log.i(TAG, name + " " + attributes); }
}
