package com.calvirio.eng.Utils.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import config.AppConfig;
import stub.signin.SignInActivity;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in. login opens Twitter's sign-in (SnsSignIn, which keeps the user's id as the
 * member number); once signed in, accessToken holds the user's token and twitter a twitter4j client
 * authorized with it, and the listener hears onSessionChanged(0); leaving reports
 * onSessionChanged(1). Twitter's REST API is reached at the server's base URL (config.AppConfig);
 * the app has no consumer key there: the token names the user.
 */
public class TwitterLogin {

    public static final int SESSION_OPENED = 0;
    public static final int SESSION_CANCELED = 1;

    public interface TwitterLoginListener {
        /** Twitter refused the request: its HTTP status, or -1. */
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
        activity.startActivityForResult(new SnsSignIn(null) {
            @Override
            void onSignedIn(Bundle account) {
                accessToken = new AccessToken(account.getString(SignInActivity.EXTRA_TOKEN), "");
                twitter = new TwitterFactory(new ConfigurationBuilder()
                        .setRestBaseURL(AppConfig.instance.getBaseUrl() + "twitter/1.1/")
                        .setOAuthConsumerKey(activity.getPackageName()).setOAuthConsumerSecret("")
                        .build()).getInstance(accessToken);
                if (listener != null) {
                    listener.onSessionChanged(SESSION_OPENED);
                }
            }

            @Override
            void onCancel() {
                if (listener != null) {
                    listener.onSessionChanged(SESSION_CANCELED);
                }
            }
        }.intent(activity, "Twitter"), requestCode);
    }
}
