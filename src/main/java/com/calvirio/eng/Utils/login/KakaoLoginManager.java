package com.calvirio.eng.Utils.login;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Kakao sign-in (SnsSignIn), which stores the member (sns type "K") and returns RESULT_OK to the
 * launcher once the user is signed in.
 */
public class KakaoLoginManager {

    private final Context context;

    private KakaoLoginManager(Context context) {
        this.context = context;
    }

    public static KakaoLoginManager getInstance(Context context) {
        return new KakaoLoginManager(context);
    }

    public void login(ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new SnsSignIn("K") {
        }.intent(context, "Kakao"));
    }
}
