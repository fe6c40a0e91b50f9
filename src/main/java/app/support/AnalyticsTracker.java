/*
 * Sends screen views and named events to Firebase Analytics through one tracker kept in a static
 * field. The Firebase handle is set by init, and both trackScreen and logEvent call init
 * themselves while the handle is still null, so callers may skip init as long as they pass a
 * Context or Activity. Before a screen name is logged, trackScreen adds a prefix chosen from the
 * app's language_code string resource. The four screen methods near the end all end in
 * trackScreen, and sendEvent ends in logEvent.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import res.StringRes;

public class AnalyticsTracker {

    public FirebaseAnalytics firebaseAnalytics;
    public static AnalyticsTracker instance = null;

    /**
     * Synchronized so that two threads asking at the same time still share one tracker, which is
     * created on the first call and kept for the life of the process.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if(instance==null){
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void init(Context ctx) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public void trackScreen(Activity activity, String screenId) {
        StringBuilder builder = new StringBuilder();

        String locale = activity.getString(StringRes.language_code);
        // For example, code "ja" with screen "home" logs "j_a_home", and "zh" or "cn" gives the
        // "c_a_" prefix; a code not listed here, such as "it", adds no prefix, so the name is
        // plain "home".
        switch (locale) {
            case "zh":
            case "cn":
                builder.append("c_a_");
                break;
            case "ru":
                builder.append("r_a_");
                break;
            case "fr":
                builder.append("f_a_");
                break;
            case "de":
                builder.append("d_a_");
                break;
            case "ja":
            case "jp":
                builder.append("j_a_");
                break;
            case "tw":
                builder.append("t_a_");
                break;
            case "en":
            case "es":
                builder.append("e_a_");
                break;
            default:
                break;
        }
        builder.append(screenId);

        Bundle params = new Bundle();
        params.putString("screen_name", builder.toString());
        // Screens can be logged before anything has called init, so the handle is set up on first
        // use here.
        if (firebaseAnalytics == null) {
            init(activity.getApplicationContext());
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Logs an app event (a button used, a feature opened) under its name. Analytics is set up
     * here too when init has not run in this process yet.
     */
    public void logEvent(Context ctx, String eventName) {
        if (firebaseAnalytics == null) {
            init(ctx.getApplicationContext());
        }
        // No parameters are attached, so only the event name is sent.
        firebaseAnalytics.logEvent(eventName, null);
    }

    public void sendEvent(Context ctx, String eventName) {
        logEvent(ctx, eventName);
    }

    public void logScreen(Activity activity, String screenId) {
        trackScreen(activity, screenId);
    }

    public void sendScreen(Activity activity, String screenId) {
        trackScreen(activity, screenId);
    }

    public void sendScreenView(Activity activity, String screenId) {
        trackScreen(activity, screenId);
    }

    public void logScreenView(Activity activity, String screenId) {
        trackScreen(activity, screenId);
    }
}
