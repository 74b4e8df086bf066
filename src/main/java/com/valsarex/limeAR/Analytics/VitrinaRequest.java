/*
 * Sends one viewing-statistics event per call as an HTTP GET. The query carries the device's
 * Android ID, the session and IP from TechData, the channel's address, the view mode, the event
 * type and a UTC timestamp. The request is queued on OkHttp's threads, so request returns before
 * anything is sent.
 */
package com.valsarex.limeAR.Analytics;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.TechData;
import com.valsarex.limeAR.HttpsConnects.OkHttpClientWrapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class VitrinaRequest {



    Context context;


    /**
     * Formats in UTC, as the "Z" says. Locale.ENGLISH keeps the digits ASCII whatever the device
     * language is.
     */
    private String getTimeString(){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.format(cal.getTime());
    }


    /**
     * mode_view and event_type are sent as their decimal strings. Any exception thrown while
     * building the URL, such as from the channel lookup, is caught and logged under the tag
     * "vitrina", and then nothing is sent. Errors on OkHttp's threads are not covered by this
     * catch.
     */
    public void request(long channel_id, int mode_view, int event_type){
        try {
            String androidId = Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            Uri.Builder bld = new Uri.Builder();
            Uri url = bld.scheme("http").authority("statistic.ott.nsc.media")
                    .appendPath("post")
                    .appendQueryParameter("operator_id", "com.example.iptv")
                    .appendQueryParameter("subscriber_id", androidId)
                    .appendQueryParameter("session_id", TechData.getInstance().getSessionId())
                    .appendQueryParameter("device_ip", TechData.getInstance().getClientIp())
                    .appendQueryParameter("device_type", "2")
                    .appendQueryParameter("channel_id", Channels.getInstance().getChannels().get(channel_id).getAddress())
                    .appendQueryParameter("stream_ott", "1")
                    .appendQueryParameter("mode_view", String.valueOf(mode_view))
                    .appendQueryParameter("event_dt", getTimeString())
                    .appendQueryParameter("event_type", String.valueOf(event_type))
                    .build();


            Request request = new Request.Builder()
                    .url(url.toString())
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();


            // The server's answer is closed unread, and any network error is ignored.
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
        }catch (Exception e){
            Log.e("vitrina","exception: "+e.getLocalizedMessage());
        }

    }

}
