package com.calvirio.eng.Utils.login;

import android.app.Activity;
import android.content.Context;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

/**
 * Twitter sign-in over OAuth (twitter4j). login opens Twitter's authorization page
 * (SnsLoginActivity); once the user allows it, twitter holds an authorized client and accessToken
 * the user's token, and the listener hears onSessionChanged(0). Leaving the page reports
 * onSessionChanged(1).
 */
public class TwitterLogin {

    public static final int SESSION_OPENED = 0;
    public static final int SESSION_CANCELED = 1;

    public interface TwitterLoginListener {
        /** Twitter refused the request: its HTTP status, or -1 (also when no consumer key is set). */
        void onError(int errorCode);

        /** The access token could not be had: the HTTP status, or -1. */
        void onFailure(int errorCode);

        /** SESSION_OPENED or SESSION_CANCELED. */
        void onSessionChanged(int sessionState);
    }

    private static TwitterLogin instance;

    public AccessToken accessToken;
    public Twitter twitter;
    private TwitterLoginListener listener;

    public static synchronized TwitterLogin getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterLogin();
        }
        return instance;
    }

    public void setListener(TwitterLoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(SnsLoginActivity.newIntent(activity, SnsLoginActivity.TWITTER), requestCode);
    }

    void deliverSession(Twitter twitter, AccessToken accessToken) {
        this.twitter = twitter;
        this.accessToken = accessToken;
        if (listener != null) {
            listener.onSessionChanged(SESSION_OPENED);
        }
    }

    void deliverCancel() {
        if (listener != null) {
            listener.onSessionChanged(SESSION_CANCELED);
        }
    }

    void deliverError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    void deliverFailure(int errorCode) {
        if (listener != null) {
            listener.onFailure(errorCode);
        }
    }
}
