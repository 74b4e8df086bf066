/*
 * Each public call builds an OkHttp request against one API base and adds the user agent, plus the
 * X-Token header for user-bound calls. It then hands the parsed JSON object or an error string to
 * a handler through call. The handlers copy the answer into app-wide singletons such as TechData,
 * SettingsData, SettingsAds, Categories, Channels and PacksSubs, then call the caller's callback
 * on OkHttp's callback thread. Preferences keep the last client settings, the playlist token and
 * its expiry, and the UTC offset that guide times were last shifted by. AppContext must hold a
 * context before any call, because the preferences and the user token are read through it.
 */
package com.valsarex.limeAR;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valsarex.limeAR.Advertising.ApdExitFls;
import com.valsarex.limeAR.Advertising.SettingsAds;
import com.valsarex.limeAR.Advertising.VideoAdsPrefs;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.Categories;
import com.valsarex.limeAR.Data.Category;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.LimeHDTVAPI;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.Regions;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.Subscription;
import com.valsarex.limeAR.Data.TechData;
import com.valsarex.limeAR.Data.TemporaryData;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.HttpsConnects.OkHttpClientWrapper;
import com.valsarex.limeAR.Preferences.SharedPrefManager;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's data from its server: tech data, info banner, client settings, playlist token,
 * playlist and favourites sync. Every call is asynchronous and answers on OkHttp's thread.
 */
public class DataUtils {
    private static final String API = "https://api.service.example/api/v1/";
    /**
     * Key of the last client settings JSON, used when the server can't be reached.
     */
    private static final String PREF_SETTINGS_CACHE = "client_settings_cache";
    private static final String PREF_PLAYLIST_TOKEN = "playlist_token";
    /**
     * Key of the device's UTC offset in minutes at the last onTimezoneChanged.
     */
    private static final String PREF_TIMEZONE_OFFSET = "timezone_offset_minutes";
    /**
     * Moscow is UTC+3, which is 180 minutes.
     */
    private static final int MOSCOW_OFFSET_MINUTES = 180;
    /**
     * Built once by epgApi and kept for the life of the process.
     */
    private static LimeHDTVAPI epgApi;

    public interface TechConnect {
        void callback();
    }

    public interface downloadInfoBannerCallback {
        void Callback();

        void showBannerCallback(int type, String description, String titleBanner, String imageUrl, int showCheckBox,
                                int bannId, int packagId, String urlBanner, int windowId, long windowParams, int delayShow);
    }

    public interface SettingApi {
        void callback(boolean success, String error);
    }

    public interface GetTokenCallback {
        void callback(boolean success, @Nullable String error);
    }

    public interface DownloadPlaylistCallbackNew {
        void callback(boolean success, String message);
    }

    public interface FavConnectCallback {
        void callback(boolean result);
    }

    /** Answers with the body's JSON, or null with the reason. */
    private interface JsonAnswer {
        void answer(@Nullable JSONObject json, String error);
    }

    /** The retrofit API of the programme guide, on the app's HTTP client. */
    public static synchronized LimeHDTVAPI epgApi() {
        // The method is synchronized, so concurrent first calls build the instance only once.
        if (epgApi == null) {
            epgApi = new Retrofit.Builder()
                    .baseUrl(API)
                    .client(OkHttpClientWrapper.getInstance().getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(LimeHDTVAPI.class);
        }
        return epgApi;
    }

    /** Fills TechData and the offset of the server's clock; the callback runs either way. */
    public static void downloadTechConnect(TechConnect techConnect) {
        call(get("tech"), (json, error) -> {
            if (json != null) {
                // Missing keys give null rather than "".
                TechData.getInstance().setTechData(json.optString("client_ip", null), json.optString("name_server", null),
                        json.optString("date_time_server", null), json.optString("user_agent", null),
                        json.optString("org", null), json.optString("location", null),
                        json.optString("mac", null), json.optString("advertising_id", null));
                // The same "date_time_server" field is read as text for TechData and as a number
                // here. A missing, non-numeric or non-positive value leaves the clock difference
                // as it was.
                long serverTime = json.optLong("date_time_server", 0);
                // Stored as the server's value minus the device's current millis.
                if (serverTime > 0) DateClass.setTimeDiffMskDev(serverTime - System.currentTimeMillis());
                // The offset is worked out again on every successful tech call, not only when the
                // zone changes.
                onTimezoneChanged();
            }
            // Runs after a failure too, with TechData left as it was.
            techConnect.callback();
        });
    }

    /** Shows the server's banner unless there is none or it is the one the user chose not to see again. */
    public static void downloadInfoBanner(downloadInfoBannerCallback callback, int skipBannerId) {
        call(get("info-banner"), (json, error) -> {
            JSONObject banner = json == null ? null : json.optJSONObject("banner");
            // Example: with skipBannerId 7, a banner whose id is 7 goes to Callback(). So does an
            // answer with no "banner" object, or a failed request.
            if (banner == null || banner.optInt("id") == skipBannerId) {
                callback.Callback();
                return;
            }
            // description is null for a JSON null; url falls back to the text "null" and image to
            // null; missing ints read as 0.
            callback.showBannerCallback(banner.optInt("type"), banner.isNull("description") ? null : banner.optString("description"),
                    banner.optString("title"), banner.optString("image", null), banner.optInt("show_checkbox"),
                    banner.optInt("id"), banner.optInt("pack_id"), banner.optString("url", "null"),
                    banner.optInt("window_id"), banner.optLong("window_params"), banner.optInt("delay"));
        });
    }

    /** Loads the client settings; without the server, the last ones loaded answer as "cashed". */
    public static void downloadClientSettings(SettingApi settingApi) {
        // Read on the caller's thread, before the request, through AppContext.
        SharedPreferences prefs = prefs();
        call(get("settings"), (json, error) -> {
            try {
                if (json != null) {
                    // Applied before caching, so JSON that applySettings rejects is never stored.
                    applySettings(json);
                    prefs.edit().putString(PREF_SETTINGS_CACHE, json.toString()).apply();
                    settingApi.callback(true, null);
                } else if (prefs.contains(PREF_SETTINGS_CACHE)) {
                    applySettings(new JSONObject(prefs.getString(PREF_SETTINGS_CACHE, "{}")));
                    // Success with "cashed" tells the caller the values come from the last good
                    // load.
                    settingApi.callback(true, "cashed");
                } else {
                    settingApi.callback(false, error);
                }
            } catch (JSONException e) {
                // Also covers bad JSON in the cached copy.
                settingApi.callback(false, e.getMessage());
            }
        });
    }

    /** Asks for a new playlist token and keeps it with its expiry (Unix seconds). */
    public static void getNewToken(GetTokenCallback getTokenCallback) {
        // The context is taken up front for the preference edit in the callback.
        Context context = AppContext.getInstance().getContext();
        call(withUserToken(new Request.Builder().url(API + "token")), (json, error) -> {
            if (json == null || !json.has("token")) {
                // A failed request passes its error; a body without "token" passes "no token".
                getTokenCallback.callback(false, json == null ? error : "no token");
                return;
            }
            // Token and expiry are written together; a missing "expires" is stored as 0.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(PREF_PLAYLIST_TOKEN, json.optString("token"))
                    .putLong(context.getString(R.string.token_expired_time), json.optLong("expires"))
                    .apply();
            getTokenCallback.callback(true, null);
        });
    }

    /**
     * Loads the playlist for the user's region and purchases ({@code [{"<sku key>": sku, "token": ...}]})
     * and fills channels, categories, regions and packs. {@code forceNetwork} skips any cached answer.
     */
    public static void downloadPlaylist(boolean forceNetwork, JSONArray subsPacks, DownloadPlaylistCallbackNew callback) {
        // "subs" defaults to "[]", and an absent playlist token is sent as "".
        FormBody form = new FormBody.Builder()
                .add("subs", subsPacks == null ? "[]" : subsPacks.toString())
                .add("token", prefs().getString(PREF_PLAYLIST_TOKEN, ""))
                .add("region", String.valueOf(SettingsData.getInstance().getiReg()))
                .build();
        Request.Builder request = withUserToken(new Request.Builder().url(API + "playlist").post(form));
        // Without this, OkHttp may answer from its cache if the client has one.
        if (forceNetwork) request.cacheControl(CacheControl.FORCE_NETWORK);
        call(request, (json, error) -> {
            if (json == null) {
                callback.callback(false, error);
                return;
            }
            try {
                // applyPlaylist publishes only after every section has parsed, so a JSONException
                // leaves the previous playlist in place.
                applyPlaylist(json);
                callback.callback(true, null);
            } catch (JSONException e) {
                callback.callback(false, e.getMessage());
            }
        });
    }

    /** Sends the favourites' changes ({@code [{"act":"add","id":42}]}) of the signed-in user. */
    public static void checkFavConnect(String jsonArray, FavConnectCallback favConnectCallback) {
        FormBody form = new FormBody.Builder().add("data", jsonArray).build();
        // The result is true only when the body parses and carries "success": true; any failure
        // gives false.
        call(withUserToken(new Request.Builder().url(API + "favorites").post(form)),
                (json, error) -> favConnectCallback.callback(json != null && json.optBoolean("success")));
    }

    /** Whether the device's UTC offset differs from the one the guide times were shifted by. */
    public static boolean isTimezoneChanged() {
        // Integer.MIN_VALUE is the fallback for a value never stored, and no real offset in
        // minutes reaches it, so this is true until the first onTimezoneChanged.
        return prefs().getInt(PREF_TIMEZONE_OFFSET, Integer.MIN_VALUE) != deviceOffsetMinutes();
    }

    /** Shifts guide times by the device's offset from Moscow time, and remembers that offset. */
    public static void onTimezoneChanged() {
        int offset = deviceOffsetMinutes();
        // For a device at UTC+5 this is 300 − 180 = 120; at Moscow time it is 0.
        DateClass.hoursDifference = offset - MOSCOW_OFFSET_MINUTES;
        // Stored so that isTimezoneChanged compares against this offset.
        prefs().edit().putInt(PREF_TIMEZONE_OFFSET, offset).apply();
    }

    private static int deviceOffsetMinutes() {
        // getOffset includes daylight saving at the current moment; UTC+5:30, for example, gives
        // 330.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    private static SharedPreferences prefs() {
        // AppContext must have been given a context before this is called.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
    }

    private static Request.Builder get(String path) {
        return new Request.Builder().url(API + path);
    }

    private static Request.Builder withUserToken(Request.Builder request) {
        SharedPrefManager user = SharedPrefManager.getInstance(AppContext.getInstance().getContext());
        // When no user is signed in, the literal text "null" is sent as the token.
        return request.addHeader("X-Token", user.isLoggedIn() ? user.getToken() : "null");
    }

    private static void call(Request.Builder request, JsonAnswer answer) {
        // Every request carries the app's user agent, added here rather than by each caller.
        request.addHeader("User-Agent", HttpRequest.getInstance().getUserAgent());
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach the handler as the exception's text.
                answer.answer(null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A 404, for example, reaches the handler as "HTTP 404".
                        answer.answer(null, "HTTP " + response.code());
                        return;
                    }
                    // The body must be one JSON object; a top-level array throws JSONException and
                    // is turned into an error.
                    answer.answer(new JSONObject(body.string()), null);
                } catch (IOException | JSONException e) {
                    answer.answer(null, e.toString());
                }
            }
        });
    }

    private static void applySettings(JSONObject json) throws JSONException {
        SettingsData settings = SettingsData.getInstance();
        // A missing min_version keeps the current value; the other plain fields fall back to 0,
        // false or null.
        settings.setMin_version(json.optInt("min_version", settings.getMin_version()));
        LinkedHashMap<Integer, String> quality = new LinkedHashMap<>();
        JSONArray qualities = json.optJSONArray("quality");
        for (int i = 0; qualities != null && i < qualities.length(); i++) {
            // Qualities are keyed by position: ["auto","720p"] gives {0:"auto", 1:"720p"},
            // matching the ids in Channel's quality list.
            quality.put(i, qualities.getString(i));
        }
        settings.setQuality(quality);
        settings.setRatingDialogTimeout(json.optLong("rating_dialog_timeout"));
        settings.setVast_tag(json.optString("vast_tag", null), json.optString("imasdk_type_identity", null));
        settings.setImaParams(json.optString("url_ima", null), json.optString("ima_type_identity", null));
        settings.setYandexParams(json.optString("partner_id", null), json.optString("yandex_type_identity", null));
        settings.setShare_app(json.optString("share_app", null));
        settings.setHashSum(json.optString("hash_sum", null));
        settings.setAdsCount(json.optInt("ads_count"));
        settings.setAdsNumber(json.optInt("ads_number"));
        settings.setYandexCacheEnabled(json.optBoolean("yandex_cache"));
        settings.setImaCacheEnabled(json.optBoolean("ima_cache"));
        settings.setImaDeviceCacheEnabled(json.optBoolean("ima_device_cache"));
        JSONObject ads = json.optJSONObject("ads");
        // The ads settings change only when an "ads" object is present.
        if (ads != null) {
            SettingsAds settingsAds = SettingsAds.getInstance();
            settingsAds.setIsTimer(ads.optInt("is_timer"), ads.optInt("click_preroll"));
            settingsAds.setInterstitialTimer(ads.optInt("interstitial_timer"));
            settingsAds.setYandexMinApi(ads.optInt("yandex_min_api"));
            settingsAds.setSkipFirst(ads.optBoolean("skip_first"));
            settingsAds.setShowAdsSync(ads.optBoolean("show_ads_sync", true));
            // When keys are missing the defaults are a preload timer of 15, a count of 3, a block
            // timeout of 180 and show_ads_sync true.
            settingsAds.setAdPreloadTimer(ads.optInt("preload_timer", 15));
            settingsAds.setAdPreloadCount(ads.optInt("preload_count", 3));
            settingsAds.setAdPreloadBlockTimeout(ads.optInt("preload_block_timeout", 180));
            // Missing order arrays become empty lists.
            VideoAdsPrefs.getInstance().setAdsArray(strings(ads.optJSONArray("order_archive")),
                    strings(ads.optJSONArray("order_online")), strings(ads.optJSONArray("cached")));
            ApdExitFls.getInstance().setEnabled(ads.optBoolean("exit_fullscreen"));
            ApdExitFls.getInstance().setTime(ads.optInt("exit_fullscreen_after"));
        }
    }

    private static void applyPlaylist(JSONObject json) throws JSONException {
        LinkedHashMap<Long, Regions> regions = new LinkedHashMap<>();
        JSONArray regionArray = json.getJSONArray("regions");
        for (int i = 0; i < regionArray.length(); i++) {
            JSONObject r = regionArray.getJSONObject(i);
            // A JSON null "channel" is stored as null.
            regions.put(r.getLong("id"), new Regions(r.getLong("id"), r.getString("name"), r.isNull("channel") ? null : r.getString("channel")));
        }

        LinkedHashMap<Integer, Category> categories = new LinkedHashMap<>();
        JSONArray categoryArray = json.getJSONArray("categories");
        for (int i = 0; i < categoryArray.length(); i++) {
            JSONObject c = categoryArray.getJSONObject(i);
            // A repeated id replaces the earlier category but keeps its first position in the map.
            categories.put(c.getInt("id"), new Category(c.getInt("id"), c.getString("identifier"),
                    c.getString("name_ru"), c.getString("name_en"), c.getInt("sort")));
        }

        LinkedHashMap<Long, Channel> channels = new LinkedHashMap<>();
        List<Long> sortedIds = new ArrayList<>();
        JSONArray channelArray = json.getJSONArray("channels");
        for (int i = 0; i < channelArray.length(); i++) {
            Channel channel = channel(channelArray.getJSONObject(i));
            channels.put(channel.getId(), channel);
            sortedIds.add(channel.getId());
        }
        // List.sort is stable, so channels with equal sort values keep playlist order. Sort values
        // 5, 1, 5 give the second id, then the first, then the third.
        sortedIds.sort((a, b) -> Integer.compare(channels.get(a).getSort(), channels.get(b).getSort()));

        LinkedHashMap<Integer, Subscription> packs = new LinkedHashMap<>();
        JSONArray packArray = json.getJSONArray("packs");
        for (int i = 0; i < packArray.length(); i++) {
            JSONObject p = packArray.getJSONObject(i);
            JSONArray ids = p.getJSONArray("channels");
            int[] packChannels = new int[ids.length()];
            for (int k = 0; k < ids.length(); k++) packChannels[k] = ids.getInt(k);
            packs.put(p.getInt("id"), new Subscription(p.getLong("id"), p.getString("sku"), p.getString("name"),
                    p.optString("description"), packChannels, p.optInt("hidden"), p.getString("price"),
                    p.getString("duration"), p.optInt("adult"), p.optBoolean("paid")));
        }
        ArrayList<Integer> packsComplex = new ArrayList<>();
        JSONArray complex = json.optJSONArray("packs_complex");
        // packs_complex is optional; without it the list stays empty.
        for (int i = 0; complex != null && i < complex.length(); i++) packsComplex.add(complex.getInt(i));

        // The results are published only after all parsing has finished, with the load time
        // stamped last.
        SettingsData.getInstance().setRegionals(regions);
        Categories.getInstance().setCategories(categories);
        PacksSubs.getInstance().setPacks(packs);
        PacksSubs.getInstance().setPacksComplex(packsComplex);
        SettingsData.getInstance().setValid_time(json.getLong("valid_until"));
        Channels.getInstance().setSortedIds(sortedIds);
        // The sorted ids are set before the channel map.
        Channels.getInstance().setChannels(channels);
        TemporaryData.getInstance().setLastPlaylistSuccessfulLoadTime(System.currentTimeMillis());
    }

    private static Channel channel(JSONObject c) throws JSONException {
        Channel channel = new Channel();
        channel.realmSet$id(c.getLong("id"));
        channel.realmSet$name_ru(c.getString("name_ru"));
        channel.realmSet$address(c.optString("address"));
        // Missing stream paths stay null, while soundPath falls back to "", as do address and
        // url_image through optString's default.
        channel.realmSet$livePath(c.optString("livePath", null));
        channel.realmSet$livePathCDN(c.optString("livePathCDN", null));
        channel.realmSet$hrefPath(c.optString("hrefPath", null));
        channel.realmSet$soundPath(c.optString("soundPath", ""));
        channel.realmSet$archivePath(c.optString("archivePath", null));
        channel.realmSet$withArchive(c.optBoolean("withArchive"));
        channel.realmSet$isForeing(c.optBoolean("isForeing"));
        // 16/9, about 1.778, when the key is absent.
        channel.realmSet$aspectRatio((float) c.optDouble("aspectRatio", 16.0 / 9));
        channel.realmSet$packsString(join(c.optJSONArray("packs")));
        channel.realmSet$packs_nameString(join(c.optJSONArray("packs_name")));
        // A missing "available" counts as 1, available.
        channel.realmSet$available(c.optInt("available", 1));
        channel.realmSet$url_image(c.optString("url_image"));
        channel.realmSet$regional(c.optInt("regional"));
        channel.realmSet$promo(c.optBoolean("promo"));
        channel.realmSet$categoriesString(join(c.optJSONArray("categories")));
        channel.realmSet$sort(c.optInt("sort"));
        // A null or missing day_archive stays null.
        channel.realmSet$day_archive(c.isNull("day_archive") ? null : c.getInt("day_archive"));
        channel.realmSet$qualityString(join(c.optJSONArray("quality")));
        channel.realmSet$hasEpg(c.optBoolean("hasEpg"));
        JSONObject current = c.optJSONObject("current");
        if (current != null) {
            // Kept as strings in the order {begin, end, title}; a "current" object missing any of
            // the three throws.
            channel.setCurrent_teleprogram(new String[]{current.getString("begin"), current.getString("end"), current.getString("title")});
        }
        return channel;
    }

    private static ArrayList<String> strings(@Nullable JSONArray values) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; values != null && i < values.length(); i++) list.add(values.getString(i));
        return list;
    }

    private static String join(@Nullable JSONArray values) throws JSONException {
        // ["a","b"] becomes "a,b", and an absent array becomes "", which Channel's split reads
        // back as an empty list.
        return TextUtils.join(",", strings(values));
    }
}
