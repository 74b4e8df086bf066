/*
 * Static helpers that send app events to Amplitude, Firebase Analytics and Fabric (Answers and
 * Crashlytics). Every public method first calls fabricCheck, so Fabric is started lazily with a
 * Crashlytics kit before any Answers or Crashlytics call. If Fabric still reports itself
 * uninitialised afterwards, the helpers record an exception through Crashlytics instead of the
 * Answers event or log line.
 */
package com.valsarex.limeAR.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amplitude.api.Amplitude;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUtils {

    /**
     * Private so that the class is used only through its static methods.
     */
    private EventUtils() {
    }

    public static void ampLogEvent(@NonNull Context context, @NonNull String action, @NonNull String eventContext) {
        fabricCheck(context);

        JSONObject props = new JSONObject();
        try {
            props.put("action", action);
            props.put("context", eventContext);
            Amplitude.getInstance().logEvent("log_event", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to Firebase, with underscores in the event name, and to Answers, with spaces, using
     * the same three attributes. The numeric uid is sent as a string.
     */
    public static void ampTransitionToChannel(@NonNull Context context, long uid, @NonNull String channelName, @NonNull String source) {
        fabricCheck(context);

        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(uid));
        bundle.putString("имя", channelName);
        bundle.putString("источник", source);

        firebaseLogEvent(context, "Переход_на_канал", bundle);

        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Переход на канал")
                    .putCustomAttribute("id", String.valueOf(uid))
                    .putCustomAttribute("имя", channelName)
                    .putCustomAttribute("источник", source)
            );
        } else {
            Crashlytics.logException(new Exception("Fabric.isInitialized error"));
        }
    }

    private static void answersLogEvent(@NonNull Context context, @NonNull String eventName) {
        fabricCheck(context);

        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(eventName));
        } else {
            Crashlytics.logException(new Exception("Fabric.isInitialized error"));
        }
    }

    /**
     * Initialises Fabric at most once per process; later calls see isInitialized() true and do
     * nothing.
     */
    private static void fabricCheck(Context context) {
        if (!Fabric.isInitialized()) {
            Fabric.with(context, new Crashlytics());
        }
    }

    public static void fireCrashLogEvent(@NonNull Context context, @NonNull FirebaseAnalytics firebaseAnalytics,
                                         @NonNull String action, @NonNull String eventContext) {
        fabricCheck(context);

        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("context", eventContext);
        firebaseAnalytics.logEvent("log_event", bundle);

        if (Fabric.isInitialized()) {
            // Adds a breadcrumb line to the Crashlytics log rather than a separate event.
            Crashlytics.log("action: " + action + "; context: " + eventContext);
        } else {
            Crashlytics.logException(new Exception("Fabric.isInitialized error"));
        }
    }

    private static void firebaseLogEvent(@NonNull Context context, @NonNull String event) {
        firebaseLogEvent(context, event, null);
    }

    /**
     * Gets the Firebase instance per call; a null params bundle logs the event with no parameters.
     */
    private static void firebaseLogEvent(@NonNull Context context, @NonNull String event, @Nullable Bundle params) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event, params);
    }

    public static void logAmplFireCrash(@NonNull Context context, String eventName) {
        fabricCheck(context);

        Amplitude.getInstance().logEvent(eventName);
        // Firebase event names cannot contain spaces, so they are replaced, for example "Open
        // menu" becomes "Open_menu". Answers keeps the original name.
        firebaseLogEvent(context, eventName.replace(" ", "_"));
        answersLogEvent(context, eventName);

    }
}
