/*
 * Builds tracking-pixel URLs for two counters and fires them asynchronously through the shared
 * OkHttp client. The setters setVcid, setEvtp and setIsShow store state that generateRequest
 * reads, so they must be called before request. With isMonit true, the URL goes to the monit host
 * and carries the device's player, quality, region and network settings. With isMonit false, a URL
 * to the second counter is built only for channel ids that setVcid maps to counter values; for
 * other ids, nothing is sent.
 */
package com.valsarex.limeAR.Analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.TechData;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.HttpsConnects.OkHttpClientWrapper;
import com.valsarex.limeAR.Preferences.SharedPrefManager;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.Utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MediascopeRequest {
    private static final String LOG_TAG = "lhd_monitrequest";

    private String accountName;
    private String vcid;
    /**
     * Starts true, so a non-monit request made before any setVcid call is still built, with the
     * unset fields written as "null".
     */
    private boolean needToSendMediascope = true;
    private String tmsec;
    /**
     * "1" or "0", set by setEvtp; it is still null if setEvtp was never called.
     */
    private String evtp;
    /**
     * The raw channel id, as given to setVcid; used only in monit URLs.
     */
    private String ourVcid;

    /**
     * When true, monit URLs also carry the fts, vts and evtp fields.
     */
    private boolean isShow;

    Context context;

    public MediascopeRequest(Context context) {
        this.context = context;
    }

    /**
     * Both branches write a host, a fixed prefix and "**", then key:value pairs each followed by
     * ":", and end with "**". Returns null only in the non-monit case when setVcid chose not to
     * report the channel. fts and vts are written as given.
     */
    private String generateRequest(boolean isMonit, long fts, long vts, @Nullable ArrayList<String[]> params) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://");
        if (isMonit) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            urlBuilder.append("monit.example/");
            urlBuilder.append("V13a");
            urlBuilder.append("**");
            if(isShow){
                urlBuilder.append("fts:");
                urlBuilder.append(fts);
                urlBuilder.append(":");
                urlBuilder.append("vts:");
                urlBuilder.append(vts);
                urlBuilder.append(":");
                urlBuilder.append("evtp:");
                urlBuilder.append(evtp);
                urlBuilder.append(":");
            }
            // Each array supplies key [0] and value [1], so an array with fewer than two entries
            // throws. For example, [["q","1"]] adds "q:1:".
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    urlBuilder.append(params.get(i)[0]);
                    urlBuilder.append(":");
                    urlBuilder.append(params.get(i)[1]);
                    urlBuilder.append(":");
                }
            }

            urlBuilder.append("vcid:");
            urlBuilder.append(ourVcid);
            urlBuilder.append(":");
            urlBuilder.append("advid:");
            urlBuilder.append(TechData.getInstance().getAdvertisingID());
            urlBuilder.append(":");

            urlBuilder.append("reg:");
            urlBuilder.append(SharedPrefManager.getInstance(context).isLoggedIn());

            urlBuilder.append(":");
            urlBuilder.append("tz:");
            // The offset in milliseconds is divided by 3600000 with integer division, so partial
            // hours are cut off. For example, +5:30 gives 19800000/3600000 = 5.
            urlBuilder.append(TimeZone.getDefault().getOffset(System.currentTimeMillis())/3600000);
            urlBuilder.append(":");
            urlBuilder.append("player:");
            urlBuilder.append(sp.getString(context.getString(R.string.pref_key_player),"exo"));
            urlBuilder.append(":");
            urlBuilder.append("quality:");
            // The stored quality, or "2" if none is stored, plus "0" when the stability preference
            // is on. For example, "2" with stability on becomes "20".
            urlBuilder.append(sp.getString(context.getString(R.string.pref_key_quality), "2")+
                    (sp.getBoolean(context.getString(R.string.pref_key_stability), false) ? "0" : ""));
            urlBuilder.append(":");
            urlBuilder.append("region:");
            urlBuilder.append(sp.getString(context.getString(R.string.pref_key_regional), "null"));
            urlBuilder.append(":");
            urlBuilder.append("net:");
            urlBuilder.append(NetworkUtil.getConnectivityStatusString(context));
            urlBuilder.append(":");
            urlBuilder.append("host:");
            urlBuilder.append(TechData.getInstance().getNameServer());
            urlBuilder.append(":");
            urlBuilder.append("app:");
            urlBuilder.append("com.example.iptv");
            urlBuilder.append("**");

        } else if(needToSendMediascope){
            urlBuilder.append("www.tns-counter.ru/");
            urlBuilder.append("V13a");
            urlBuilder.append("**");
            urlBuilder.append("catid:");
            urlBuilder.append("35");
            urlBuilder.append(":");
            urlBuilder.append("vcid:");
            urlBuilder.append(vcid);
            urlBuilder.append(":");
            urlBuilder.append("vcver:");
            urlBuilder.append("0");
            urlBuilder.append(":");
            urlBuilder.append("fts:");
            urlBuilder.append(fts);
            urlBuilder.append(":");
            urlBuilder.append("vts:");
            urlBuilder.append(vts);
            urlBuilder.append(":");
            urlBuilder.append("evtp:");
            urlBuilder.append(evtp);
            urlBuilder.append(":");
            urlBuilder.append("dvtp:");
            urlBuilder.append("3");
            urlBuilder.append(":");
            urlBuilder.append("adid:");
            urlBuilder.append(Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            urlBuilder.append(":");
            urlBuilder.append("advid:");
            urlBuilder.append(TechData.getInstance().getAdvertisingID());
            urlBuilder.append(":");
            urlBuilder.append("app:");
            urlBuilder.append("com.example.iptv");
            urlBuilder.append("**");
            // After the key:value block, the account name and the tmsec value from setVcid follow
            // as slash-separated path parts.
            urlBuilder.append(accountName);
            urlBuilder.append("/");
            urlBuilder.append("ru");
            urlBuilder.append("/");
            urlBuilder.append("UTF-8");
            urlBuilder.append("/");
            urlBuilder.append("tmsec=");
            urlBuilder.append(tmsec);
            urlBuilder.append("/");
        } else {
            return null;
        }

        return urlBuilder.toString();
    }

    /**
     * Does nothing when generateRequest returns null. Otherwise the call is fire-and-forget: it is
     * queued on OkHttp's threads; failures are ignored, and responses are closed
     * unread. FORCE_NETWORK skips the HTTP cache, so each ping reaches the network.
     */
    public void request(boolean isMonit, long fts, long vts, ArrayList<String[]> params) {
        String url = generateRequest(isMonit, fts, vts, params);
        if(url != null) {

            Request request;
            // Only monit requests carry the app's User-Agent header.
            if (isMonit){
                    request = new Request.Builder()
                            .url(url)
                            .addHeader("User-Agent",HttpRequest.getInstance().getUserAgent().toString())
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            }


            OkHttpClientWrapper.getInstance()
                    .getOkHttpClient().newCall(request).enqueue(new Callback() {
                 @Override
                 public void onFailure(Call call, IOException e) {
                 }

                 @Override
                 public void onResponse(Call call, Response response) throws IOException {
                     response.close();
                 }
             });

        }

    }

    public void setEvtp(boolean seekMoscowTime){
        // Maps true to "1" and false to "0".
        this.evtp = Integer.toString(seekMoscowTime ? 1 : 0);
    }

    public void setIsShow(boolean isShow){
        this.isShow=isShow;
    }

    /**
     * Resets needToSendMediascope first, so each call decides afresh whether the second counter is
     * reported.
     */
    public void setVcid(long id) {
        ourVcid=String.valueOf(id);
        needToSendMediascope=true;
        // The id is cast to int, so ids beyond the int range wrap. For example, 4294967432 (2^32 +
        // 136) casts to 136 and matches that case.
        switch((int)id){

            case 10184:
                vcid="12730";
                accountName="tnt_tv";
                tmsec="tnt_tnt-hb30-exampleco";
                break;

            case 136:
                vcid="12425";
                accountName="tnt_tv";
                tmsec="tnt_tnt-hb30-exampleco";
                break;

            case 168:
                vcid="12428";
                accountName="tnt_tv";
                tmsec="tnt_tnt-hb30-exampleco";
                break;

            case 130:
                vcid="12388";
                accountName="tnt_tv";
                tmsec="tnt_tnt-hb30-exampleco";
                break;

            case 109:
                vcid="12426";
                accountName="tnt_tv";
                tmsec="tnt_tnt-hb30-exampleco";
                break;

            case 157:
                vcid="1";
                accountName="match_tv";
                tmsec="matchtv_match-hb30-exampleco";
                break;

            // Unlisted ids turn off the non-monit request. accountName and tmsec keep whatever an
            // earlier call set.
            default:
                needToSendMediascope=false;
                vcid = Long.toString(id);
                break;
        }
    }
}
