package com.calvirio.eng.Utils.login;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Naver sign-in (SnsSignIn), which stores the member (sns type "N") and returns RESULT_OK to the
 * launcher once the user is signed in.
 */
public class NaverLoginManager {

    private final Context context;

    private NaverLoginManager(Context context) {
        this.context = context;
    }

    public static NaverLoginManager getInstance(Context context) {
        return new NaverLoginManager(context);
    }

    public void login(ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new SnsSignIn("N") {
        }.intent(context, "Naver"));
    }
}
