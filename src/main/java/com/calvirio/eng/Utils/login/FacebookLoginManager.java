package com.calvirio.eng.Utils.login;

import android.app.Activity;
import android.content.Context;

/**
 * Facebook sign-in. login opens the Facebook login page (SnsLoginActivity); on success the user's
 * Facebook id is stored as the member (sns type "F") and the listener hears onSuccess.
 */
public class FacebookLoginManager {

    public interface FacebookLoginListener {
        /** Facebook refused the sign-in (or the app has no Facebook app id). */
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
        activity.startActivityForResult(SnsLoginActivity.newIntent(activity, SnsLoginActivity.FACEBOOK), requestCode);
    }

    void deliverSuccess() {
        if (listener != null) {
            listener.onSuccess(0);
        }
    }

    void deliverCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    void deliverError(Throwable t) {
        if (listener != null) {
            listener.onError(t);
        }
    }

    void deliverFailure(Throwable t) {
        if (listener != null) {
            listener.onFailure(t);
        }
    }
}
