/*
 * Stores and reads the user's session token in a private SharedPreferences file through one lazily
 * created shared instance. Login state is simply whether a token is stored: userToken writes it,
 * getToken and isLoggedIn read it, and logout wipes the file.
 */
package com.valsarex.limeAR.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static SharedPrefManager mInstance;
    /**
     * Static and set only by the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private static Context mCtx;
    private static final String SHARED_PREF_NAME="shared_pref";
    private static final String KEY_USER_TOKEN="user_token";
    private SharedPrefManager(Context context){
        mCtx=context;
    }
    public static synchronized SharedPrefManager getInstance(Context context){
        if(mInstance==null){
            mInstance=new SharedPrefManager(context);
        }
        return mInstance;
    }
    public String getToken(){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_TOKEN,null);
    }
    public boolean isLoggedIn(){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A stored null is never returned as a value, so this is false both before any login and
        // after logout.
        return sharedPreferences.getString(KEY_USER_TOKEN,null)!=null;
    }
    public boolean logout(){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        // Clears every key in the file, not only the token; apply writes to disk later, but
        // in-memory reads see the change at once, so isLoggedIn is false right after.
        editor.apply();
        return true;
    }
    public boolean userToken(String utoken){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_USER_TOKEN, utoken);
        editor.apply();
        return true;
    }

}
