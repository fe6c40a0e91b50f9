/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid). The served package gets its
 * token from Google's servers through the Google Play services app; under Robolectric that call
 * never completes. This stand-in keeps the library's names: the instance id and its token are made
 * on the device once and kept in its preferences until the app's data is cleared. Like the
 * library, it needs the default FirebaseApp.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid.stand-in";
    private static final SecureRandom random = new SecureRandom();

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (FirebaseInstanceId.class) {
            String id = preferences.getString("id", null);
            String token = preferences.getString("token", null);
            if (id == null || token == null) {
                id = randomText(16);
                token = id + ":" + randomText(105);
                preferences.edit().putString("id", id).putString("token", token).apply();
            }
            final String result = token;
            return Tasks.forResult(() -> result);
        }
    }

    /** URL-safe base64 text of the given number of random bytes. */
    private static String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
