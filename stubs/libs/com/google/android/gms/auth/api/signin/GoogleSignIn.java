/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth). The served package's
 * sign-in screen needs the Google Play services app, which a device under Robolectric does not
 * have. This stand-in keeps the library's names, with only the members the app calls, and signs in
 * through the sign-in stand-in's screen (stub.signin.SignInActivity); its result comes back as the
 * library's Task of the account, or an ApiException with SIGN_IN_CANCELLED.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import stub.signin.SignInActivity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
        return id == null ? Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
                : Tasks.forResult(new GoogleSignInAccount(id));
    }
}
