package com.calvirio.eng.Utils.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Facebook sign-in. login opens Facebook's sign-in (SnsSignIn); on success the user's Facebook id
 * is stored as the member (sns type "F") and the listener hears onSuccess, else onCancel.
 */
public class FacebookLoginManager {

    public interface FacebookLoginListener {
        /** Facebook refused the sign-in. */
        void onError(Throwable t);

        /** The user left the login page. */
        void onCancel();

        /** Signed in; the member is stored. sessionState is 0. */
        void onSuccess(int sessionState);

        /** The sign-in was granted but the user's id could not be read. */
        void onFailure(Throwable t);
    }

    private static FacebookLoginManager instance;

    private FacebookLoginListener listener;

    public static synchronized FacebookLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookLoginManager();
        }
        return instance;
    }

    public void setListener(FacebookLoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(new SnsSignIn("F") {
            @Override
            void onSignedIn(Bundle account) {
                if (listener != null) {
                    listener.onSuccess(0);
                }
            }

            @Override
            void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }.intent(activity, "Facebook"), requestCode);
    }
}
