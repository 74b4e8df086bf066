/*
 * Posts one form-encoded report per call to a fixed endpoint and returns at once. The request is
 * queued on the shared OkHttp client, so it is sent on the client's thread and nothing comes back
 * to the caller. The form carries the caller's text, the device description and the session id
 * from TechData. The User-Agent comes from HttpRequest.
 */
package com.valsarex.limeAR.HttpsConnects;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valsarex.limeAR.Data.TechData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a problem report or rating feedback to the server, with the device and session it came from.
 */
public class SendReport {
    private static final String URL = "https://api.service.example/api/v1/report";

    public static void sendReport(Context context, String source, String message, String email, float rating) {
        // Source and rating are always sent: String.valueOf turns a null source into "null" and a
        // rating such as 4.5f into "4.5".
        FormBody.Builder form = new FormBody.Builder()
                .add("source", String.valueOf(source))
                .add("rating", String.valueOf(rating))
                .add("device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE)
                .add("session", TechData.getInstance().getSessionId());
        // A null message or email leaves its field out of the form entirely.
        if (message != null) form.add("message", message);
        if (email != null) form.add("email", email);
        Request request = new Request.Builder()
                .url(URL)
                .post(form.build())
                .addHeader("User-Agent", HttpRequest.getInstance().getUserAgent())
                .build();
        // enqueue runs the call in the background, so the caller gets no result.
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed send is only logged and is not retried.
                Log.e("SendReport", "report not sent", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed so its connection is released; its status is not checked.
                response.close();
            }
        });
    }
}
