/*
 * Runs Google sign-in through Play services in two steps. signIn builds options that ask for the
 * account id and basic profile, then launches the sign-in intent through the caller's
 * ActivityResultLauncher. The caller turns the returned data into a Task and passes it to
 * handleSignInResult, which tells the listener. One shared instance holds the application context
 * and a single listener, which each setListener call replaces. Results that arrive while no
 * listener is set are dropped.
 */
package com.calvirio.eng.Utils.login;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in (Play services). signIn launches Google's account picker; the screen hands the
 * picker's result to handleSignInResult, which tells the listener the account, or that the user
 * cancelled, or the error.
 */
public class GoogleLoginHelper {

    public interface GoogleLoginListener {
        void onError(Throwable e);

        void onCancel();

        void onSuccess(GoogleSignInAccount account);
    }

    private static GoogleLoginHelper instance;

    private final Context context;
    private GoogleLoginListener listener;

    private GoogleLoginHelper(Context context) {
        // The application context is kept, so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; the contexts of later calls are ignored.
     */
    public static synchronized GoogleLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleLoginHelper(context);
        }
        return instance;
    }

    public void setListener(GoogleLoginListener listener) {
        this.listener = listener;
    }

    public void signIn(ActivityResultLauncher<Intent> launcher) {
        // DEFAULT_SIGN_IN plus requestId and requestProfile asks for no email, scopes or server
        // code.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .build();
        launcher.launch(GoogleSignIn.getClient(context, options).getSignInIntent());
    }

    public void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows the task's failure as ApiException when it is of that type.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (listener != null) {
                listener.onSuccess(account);
            }
        } catch (ApiException e) {
            if (listener == null) {
                return;
            }
            // A cancelled status goes to onCancel. Any other status code goes to onError, and
            // getStatusCode on the exception tells the cause.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                listener.onCancel();
            } else {
                listener.onError(e);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
}
