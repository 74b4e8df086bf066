/*
 * Sends the account requests (register, login, password reset and logout) to a remote API with
 * OkHttp and reports each outcome through a small callback interface. Each connect method builds a
 * form or header request and enqueues it on the shared client from OkHttpClientWrapper. The answer
 * is then mapped to a boolean from the JSON success flag plus optional data: the token, the server
 * message or null. Callbacks run on an OkHttp background thread, not the UI thread. Only logout
 * reads stored state, the token from SharedPrefManager.
 */
package com.valsarex.limeAR.RegisterFolder;

import android.util.Log;

import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.HttpsConnects.OkHttpClientWrapper;
import com.valsarex.limeAR.Preferences.SharedPrefManager;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterClass {

    /**
     * Gets true with the new token on success. It gets false with the server message when the JSON
     * success flag is false, and false with null after a network failure, non-2xx status, missing
     * body or unparseable JSON.
     */
    public interface ConnectRegisterCallback {
        void callback(boolean success, String data);
    }

    /**
     * login and password must be non-null because equals is called on them; the literal "empty"
     * means "not supplied" and leaves that field out of the form.
     */
    public static void connectRegister(ConnectRegisterCallback connectRegisterCallback, String login, String password) {

        RequestBody formBody = null;
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (!login.equals("empty")) {
            formBuilder.add("email", login);
        }
        if (!password.equals("empty")) {
            formBuilder.add("password", password);
        }
        // The rules-confirmation field is always sent as 1, whatever the caller passes.
        formBuilder.add("confirmRules", "1");
        formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url("https://api.service.example/api/v1/register")
                .post(formBody)
                .addHeader("User-Agent",HttpRequest.getInstance().getUserAgent().toString())
                .build();
        // enqueue returns at once; the outcome arrives later through onFailure or onResponse on an
        // OkHttp worker thread.
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException oops) {
                oops.printStackTrace();
                connectRegisterCallback.callback(false,null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if(body == null){
                            connectRegisterCallback.callback(false,null);
                            return;
                        }
                        // body.string() reads the whole body and closes it, so this path needs no
                        // explicit close.
                        JSONObject jObject = new JSONObject(body.string());
                        // getBoolean and getString throw JSONException when the key is missing or
                        // of the wrong type. For example, a reply of {"success":true} without a
                        // token ends in the catch below with (false, null).
                        if(jObject.getBoolean("success")){
                            connectRegisterCallback.callback(true,jObject.getString("token"));
                        }else{
                            connectRegisterCallback.callback(false,jObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        connectRegisterCallback.callback(false,null);
                    }
                } else {
                    // The body is never read on this path, so the response is closed here to
                    // release its connection.
                    response.close();
                    connectRegisterCallback.callback(false,null);
                }

            }
        });
    }

    /**
     * Same contract as ConnectRegisterCallback: the token on success, the server message when
     * success is false, null for transport, status or parse errors.
     */
    public interface ConnectLoginCallback {
        void callback(boolean success, String data);
    }

    /**
     * Like connectRegister but without the rules field; FORCE_NETWORK makes OkHttp skip any cached
     * response, so the credentials always reach the server.
     */
    public static void connectLogin(ConnectLoginCallback connectLoginCallback, String login, String password) {

        RequestBody formBody = null;
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (!login.equals("empty")) {
            formBuilder.add("email", login);
        }
        if (!password.equals("empty")) {
            formBuilder.add("password", password);
        }
        formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url("https://api.service.example/api/v1/login")
                .post(formBody)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent",HttpRequest.getInstance().getUserAgent().toString())
                .build();
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException oops) {
                oops.printStackTrace();
                connectLoginCallback.callback(false,null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if(body == null){
                            connectLoginCallback.callback(false,null);
                            return;
                        }
                        JSONObject jObject = new JSONObject(body.string());
                        if(jObject.getBoolean("success")){
                            connectLoginCallback.callback(true,jObject.getString("token"));
                        }else{
                            connectLoginCallback.callback(false,jObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        connectLoginCallback.callback(false,null);
                    }
                } else {
                    response.close();
                    connectLoginCallback.callback(false,null);
                }
            }
        });
    }

    /**
     * Used by connectOutPut, which passes on only the server's success flag and no message.
     */
    public interface ConnectOutputCallback {
        void callback(boolean success);
    }
    /**
     * data is always null on success; when the success flag is false it carries the server
     * message.
     */
    public interface ConnectForgetCallback {
        void callback(boolean success, String data);
    }

    /**
     * Posts only the email field, so passing "empty" sends an empty form; the argument must be
     * non-null.
     */
    public static void connectForget(ConnectForgetCallback connectForgetrCallback, String forget) {

        RequestBody formBody = null;
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (!forget.equals("empty")) {
            formBuilder.add("email", forget);
        }

        formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url("https://api.service.example/api/v1/reset-password")
                .post(formBody)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent",HttpRequest.getInstance().getUserAgent().toString())
                .build();
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException oops) {
                oops.printStackTrace();
                connectForgetrCallback.callback(false,null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if(body == null){
                            connectForgetrCallback.callback(false,null);
                            return;
                        }
                        JSONObject jObject = new JSONObject(body.string());
                        // Logs the whole parsed reply before the flag is checked.
                        Log.d("fgdsfgdfg", "Успешно!"+jObject);
                        if(jObject.getBoolean("success")){
                            connectForgetrCallback.callback(true,null);
                        }else{
                            Log.d("fgdsfgdfg","error");
                            connectForgetrCallback.callback(false,jObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        connectForgetrCallback.callback(false,null);
                    }
                } else {
                    response.close();
                    connectForgetrCallback.callback(false,null);
                }
            }
        });
    }

    /**
     * No method is set on the builder, so OkHttp sends a GET; the session is identified only by
     * the X-Token header.
     */
    public static void connectOutPut(ConnectOutputCallback connectOutputCallback) {

        // When no token is stored, the header carries the four-character text "null", which the
        // server receives like any other token value.
        String token="null";
        if(SharedPrefManager.getInstance(AppContext.getInstance().getContext()).isLoggedIn()){
            token=SharedPrefManager.getInstance(AppContext.getInstance().getContext()).getToken();
        }
        Request request = new Request.Builder()
                .url("https://api.service.example/api/v1/logout")
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("User-Agent",HttpRequest.getInstance().getUserAgent().toString())
                .addHeader("X-Token", token)
                .build();
        OkHttpClientWrapper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException oops) {
                oops.printStackTrace();
                connectOutputCallback.callback(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if(body == null){
                            connectOutputCallback.callback(false);
                            return;
                        }
                        JSONObject jObject = new JSONObject(body.string());
                        // The stored token is left in place here; wiping local state is done
                        // separately through SharedPrefManager.logout.
                        connectOutputCallback.callback(jObject.getBoolean("success"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        connectOutputCallback.callback(false);
                    }
                } else {
                    response.close();
                    connectOutputCallback.callback(false);
                }
            }
        });
    }

}
