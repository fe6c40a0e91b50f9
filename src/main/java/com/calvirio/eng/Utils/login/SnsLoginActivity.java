package com.calvirio.eng.Utils.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.support.AppPreferences;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the user in with an SNS account through the provider's own web login (OAuth) in a web
 * view: Facebook (implicit grant, then the Graph "me" id), Twitter (OAuth 1.0a with twitter4j),
 * Naver and Kakao (authorization code, token, then the profile id). The app's keys for each
 * provider are string resources (strings_content.xml).
 *
 * Facebook, Naver and Kakao store the signed-in member in AppPreferences (sns type F, N or K; the
 * provider's user id as member number and sns id); Twitter hands its authorized client to
 * TwitterLogin, whose listener reads the user. Facebook and Twitter report to their manager's
 * listener; every provider finishes with RESULT_OK once signed in, else RESULT_CANCELED.
 */
public class SnsLoginActivity extends BaseActivity {

    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String NAVER = "naver";
    public static final String KAKAO = "kakao";

    private static final String EXTRA_PROVIDER = "provider";
    private static final String FACEBOOK_REDIRECT = "https://www.facebook.com/connect/login_success.html";
    private static final String TWITTER_CALLBACK = "oauth://twitter-login";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();

    private WebView webView;
    private String provider;
    private String state;
    private boolean done = false;
    private Twitter twitter;
    private RequestToken requestToken;

    public static Intent newIntent(Context context, String provider) {
        Intent intent = new Intent(context, SnsLoginActivity.class);
        intent.putExtra(EXTRA_PROVIDER, provider);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = getIntent().getStringExtra(EXTRA_PROVIDER);
        state = UUID.randomUUID().toString();

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onRedirect(url);
            }
        });
        setContentView(webView);

        if (FACEBOOK.equals(provider)) {
            startFacebook();
        } else if (TWITTER.equals(provider)) {
            startTwitter();
        } else if (NAVER.equals(provider) || KAKAO.equals(provider)) {
            startCodeGrant();
        } else {
            finishCanceled();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishCanceled();
        }
    }

    @Override
    protected void onDestroy() {
        if (!done) {
            // closed some other way: the sign-in was not completed
            done = true;
            deliverCancel();
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    private String redirectUri() {
        return getString(R.string.sns_login_redirect_uri);
    }

    private void startFacebook() {
        String appId = getString(R.string.facebook_app_id);
        if (TextUtils.isEmpty(appId)) {
            finishError(new IllegalStateException("no Facebook app id"));
            return;
        }
        webView.loadUrl(Uri.parse("https://www.facebook.com/dialog/oauth").buildUpon()
                .appendQueryParameter("client_id", appId)
                .appendQueryParameter("redirect_uri", FACEBOOK_REDIRECT)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("state", state)
                .build().toString());
    }

    private void startTwitter() {
        String key = getString(R.string.twitter_consumer_key);
        String secret = getString(R.string.twitter_consumer_secret);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            finishError(new IllegalStateException("no Twitter consumer key"));
            return;
        }
        loadingDialog.show();
        executor.execute(() -> {
            try {
                Twitter client = new TwitterFactory().getInstance();
                client.setOAuthConsumer(key, secret);
                RequestToken token = client.getOAuthRequestToken(TWITTER_CALLBACK);
                mainHandler.post(() -> {
                    loadingDialog.hide();
                    twitter = client;
                    requestToken = token;
                    webView.loadUrl(token.getAuthorizationURL());
                });
            } catch (TwitterException e) {
                mainHandler.post(() -> finishError(e));
            }
        });
    }

    private void startCodeGrant() {
        String clientId = getString(NAVER.equals(provider) ? R.string.naver_client_id : R.string.kakao_rest_api_key);
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri())) {
            finishError(new IllegalStateException("no " + provider + " client id"));
            return;
        }
        String authorize = NAVER.equals(provider) ? "https://nid.naver.com/oauth2.0/authorize"
                : "https://kauth.kakao.com/oauth/authorize";
        webView.loadUrl(Uri.parse(authorize).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri())
                .appendQueryParameter("state", state)
                .build().toString());
    }

    /** Watches the pages for the provider's redirect back to the app; true when it was that. */
    private boolean onRedirect(String url) {
        if (FACEBOOK.equals(provider) && url.startsWith(FACEBOOK_REDIRECT)) {
            // the token comes in the fragment: #access_token=...&state=...
            Uri uri = Uri.parse(FACEBOOK_REDIRECT + "?" + (Uri.parse(url).getFragment() == null ? ""
                    : Uri.parse(url).getFragment()));
            String token = uri.getQueryParameter("access_token");
            if (TextUtils.isEmpty(token) || !state.equals(uri.getQueryParameter("state"))) {
                finishCanceled();
            } else {
                fetchId("https://graph.facebook.com/me?fields=id&access_token=" + Uri.encode(token), null, "F");
            }
            return true;
        }
        if (TWITTER.equals(provider) && url.startsWith(TWITTER_CALLBACK)) {
            String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
            if (TextUtils.isEmpty(verifier) || twitter == null) {
                finishCanceled();
            } else {
                exchangeTwitter(verifier);
            }
            return true;
        }
        if ((NAVER.equals(provider) || KAKAO.equals(provider)) && !TextUtils.isEmpty(redirectUri())
                && url.startsWith(redirectUri())) {
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter("code");
            if (TextUtils.isEmpty(code) || !state.equals(uri.getQueryParameter("state"))) {
                finishCanceled();
            } else {
                exchangeCode(code);
            }
            return true;
        }
        return false;
    }

    private void exchangeTwitter(String verifier) {
        loadingDialog.show();
        executor.execute(() -> {
            try {
                AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
                mainHandler.post(() -> {
                    loadingDialog.hide();
                    done = true;
                    TwitterLogin.getInstance(this).deliverSession(twitter, token);
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (TwitterException e) {
                mainHandler.post(() -> {
                    loadingDialog.hide();
                    done = true;
                    TwitterLogin.getInstance(this).deliverFailure(e.getStatusCode());
                    setResult(RESULT_CANCELED);
                    finish();
                });
            }
        });
    }

    private void exchangeCode(String code) {
        boolean naver = NAVER.equals(provider);
        FormBody.Builder form = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("client_id", getString(naver ? R.string.naver_client_id : R.string.kakao_rest_api_key))
                .add("redirect_uri", redirectUri())
                .add("code", code);
        if (naver) {
            form.add("client_secret", getString(R.string.naver_client_secret)).add("state", state);
        }
        String tokenUrl = naver ? "https://nid.naver.com/oauth2.0/token" : "https://kauth.kakao.com/oauth/token";
        RequestBody body = form.build();

        loadingDialog.show();
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject(call(new Request.Builder().url(tokenUrl).post(body).build()));
                String token = json.optString("access_token");
                if (TextUtils.isEmpty(token)) {
                    throw new IOException("no access token: " + json.optString("error"));
                }
                String profileUrl = naver ? "https://openapi.naver.com/v1/nid/me" : "https://kapi.kakao.com/v2/user/me";
                mainHandler.post(() -> fetchId(profileUrl, token, naver ? "N" : "K"));
            } catch (Exception e) {
                mainHandler.post(() -> finishError(e));
            }
        });
    }

    /** Reads the user's id (Naver: response.id) and stores the member. */
    private void fetchId(String url, String bearer, String snsType) {
        Request.Builder request = new Request.Builder().url(url);
        if (bearer != null) {
            request.header("Authorization", "Bearer " + bearer);
        }
        loadingDialog.show();
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject(call(request.build()));
                JSONObject user = json.has("response") ? json.getJSONObject("response") : json;
                String id = user.optString("id");
                if (TextUtils.isEmpty(id)) {
                    throw new IOException("no user id");
                }
                mainHandler.post(() -> finishSignedIn(snsType, id));
            } catch (Exception e) {
                mainHandler.post(() -> {
                    loadingDialog.hide();
                    done = true;
                    if (FACEBOOK.equals(provider)) {
                        FacebookLoginManager.getInstance(this).deliverFailure(e);
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                });
            }
        });
    }

    private String call(Request request) throws IOException {
        try (Response response = http.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + text);
            }
            return text;
        }
    }

    private void finishSignedIn(String snsType, String id) {
        loadingDialog.hide();
        done = true;
        AppPreferences.getInstance().setSnsType(snsType);
        AppPreferences.getInstance().setSnsId(id);
        AppPreferences.getInstance().setMemberNo(id);
        if (FACEBOOK.equals(provider)) {
            FacebookLoginManager.getInstance(this).deliverSuccess();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void finishCanceled() {
        if (!done) {
            done = true;
            deliverCancel();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishError(Throwable t) {
        loadingDialog.hide();
        if (!done) {
            done = true;
            if (FACEBOOK.equals(provider)) {
                FacebookLoginManager.getInstance(this).deliverError(t);
            } else if (TWITTER.equals(provider)) {
                TwitterLogin.getInstance(this).deliverError(t instanceof TwitterException
                        ? ((TwitterException) t).getStatusCode() : -1);
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void deliverCancel() {
        if (FACEBOOK.equals(provider)) {
            FacebookLoginManager.getInstance(this).deliverCancel();
        } else if (TWITTER.equals(provider)) {
            TwitterLogin.getInstance(this).deliverCancel();
        }
    }
}
