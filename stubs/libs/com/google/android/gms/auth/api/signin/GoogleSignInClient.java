/*
 * Stand-in for Google Sign-In's client (play-services-auth; see GoogleSignIn): its sign-in intent
 * opens the sign-in stand-in's screen for Google.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import stub.signin.SignInActivity;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return SignInActivity.newIntent(context, "Google", null);
    }
}
