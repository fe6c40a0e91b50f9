/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no
 * registry here serves. Links are built in the long form the service documents
 * (https://PREFIX/?link=...&apn=...); the service itself cannot be had, so "short" links are these
 * long ones, and an opened link is read from the long form only. Like the library, it needs the
 * default FirebaseApp. Only the members the app calls.
 */
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseDynamicLinks {
    private final Context context;

    private FirebaseDynamicLinks(Context context) {
        this.context = context;
    }

    public static FirebaseDynamicLinks getInstance() {
        return new FirebaseDynamicLinks(FirebaseApp.getInstance().getApplicationContext());
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(context.getPackageName());
    }

    /** The deep link of a dynamic link the intent opens; a null result when it opens none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = null;
        if (data != null && data.isHierarchical() && ("https".equals(data.getScheme()) || "http".equals(data.getScheme()))) {
            link = data.getQueryParameter("link");
        }
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
