package com.calvirio.eng.Utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The analytics bridge of the app's web pages ("AnalyticsWebInterface"): pages log events and set
 * user properties through Firebase Analytics, with event parameters given as a JSON object.
 */
public class WebAnalyticsInterface {
    private final Context context;

    public WebAnalyticsInterface(Context context) {
        this.context = context.getApplicationContext();
    }

    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, toBundle(jsonParams));
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }

    /** Strings (booleans as text), whole numbers and decimals of a flat JSON object; null for no parameters. */
    static Bundle toBundle(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Integer || value instanceof Long) {
                    bundle.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else if (value != JSONObject.NULL) {
                    bundle.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return bundle;
    }
}
