/*
 * Hosts a WebView page that reports the result of a join flow through a JavaScript bridge and
 * turns window-opening links into app deep links. onCreate inflates the layout, configures the
 * WebView and then loads the "url" extra of the launching intent. The page calls the methods
 * exposed as VK_APP to finish either with RESULT_OK or without setting a result. A load error
 * hides the page and finishes once the user dismisses a dialog. When the page tries to open a new
 * window, the chrome client rewrites the link into an intent: URI and starts that intent instead
 * of opening a window.
 */
package com.calvirio.eng.Ui.Web;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.support.DialogUtils;
import app.support.EventLogger;

public class NamaneWebActivity extends BaseActivity {
    public WebView webView;

    public Activity activity;

    public class JoinInterface{
        @JavascriptInterface
        public void joinComplete() {
            new Handler(Looper.getMainLooper()).post(() -> setResultAndFinish());
        }
        @JavascriptInterface
        public void joinCancel() {
            new Handler(Looper.getMainLooper()).post(() -> finishFromCancel());
        }

        /**
         * setResult has to come before finish, or the caller will not receive RESULT_OK.
         */
        public final void setResultAndFinish() {
            setResult(RESULT_OK);
            finish();
        }

        /**
         * Finishes without calling setResult, so the caller gets RESULT_CANCELED unless a result
         * was set earlier.
         */
        public final void finishFromCancel() {
            finish();
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the half-loaded page so that only the error dialog shows. The dialog's
            // callback then closes the activity.
            view.setVisibility(View.INVISIBLE);
            DialogUtils.showSimpleCallbackDialog(activity,getString(StringRes.web_load_error),()->{finishActivity();});
        }
        private void finishActivity(){
            finish();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            EventLogger.logMessage("WEB_GEO", "onConsoleMessage : "+consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        // Shows the page's alert as a native dialog that cannot be cancelled. Returning true keeps
        // the script waiting until the OK button calls confirm().
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            (new AlertDialog.Builder(view.getContext())).setMessage(message).setPositiveButton(StringRes.ok, (dialog, which) -> confirmAlertOk(result,dialog,which) ).setCancelable(false).create().show();
            return true;
        }
        private static void confirmAlertOk(JsResult result,DialogInterface dialog,int which){
            result.confirm();
        }

        // Works like the alert, but OK calls confirm() and Cancel calls cancel(), so the page's
        // confirm() receives true or false.
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            (new AlertDialog.Builder(view.getContext())).setMessage(message).setPositiveButton(StringRes.ok, (dialog, which) -> confirmOk(result,dialog,which) ).setNegativeButton(StringRes.cancel, (dialog, which) -> confirmCancel(result,dialog,which)).setCancelable(false).create().show();
            return true;
        }

        private static void confirmOk(JsResult result,DialogInterface dialog,int which){
            result.confirm();
        }

        private static void confirmCancel(JsResult result,DialogInterface dialog,int which){
            result.cancel();
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            EventLogger.logMessage("WK_WEB","Web progress : "+newProgress);
            // The loading dialog is removed once the page passes half progress rather than at 100;
            // for example, the first report of 51 hides it.
            if(newProgress>50 && loading.isShowing()){
                loading.hide();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {
            try {
                // Asks the WebView for the href of the focused link, which arrives in the message
                // data under the "url" key.
                android.os.Message href = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(href);
                String url = href.getData().getString("url");
                // Splitting on single quotes pulls the argument out of a script-style link. For
                // javascript:go('p?cid=12&ctypeid=25') the pieces are "javascript:go(",
                // "p?cid=12&ctypeid=25" and ")", so element 1 is the inner URL.
                String[] deeplink = url.split("'");
                try {
                    Uri uri = Uri.parse(deeplink[1]);
                    String fq_cid = uri.getQueryParameter("cid");
                    String fq_contentTypeID = uri.getQueryParameter("ctypeid");

                    // With cid=12 and ctypeid=25 both present, the viewer URI carries
                    // contentId=12&contentTypeId=25. With cid alone it carries only contentId.
                    // With an empty or missing cid it opens the viewer with no parameters, even
                    // when ctypeid is set.
                    if(!TextUtils.isEmpty(fq_cid)){
                        if(!TextUtils.isEmpty(fq_contentTypeID)){
                            url = "intent://viewer?contentId="+fq_cid+"&contentTypeId="+fq_contentTypeID+"#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";
                        }else{
                            url = "intent://viewer?contentId="+fq_cid+"#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";
                        }
                    }else{
                        url = "intent://viewer#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";
                    }
                    // The started intent takes the place of the new window. If no activity handles
                    // it, the exception falls through to the outer catch.
                    startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A link with no quote splits into a one-element array, so reading element 1
                    // throws and the whole link goes to the client's URL handler.
                    webViewClient.shouldOverrideUrlLoading(view,deeplink[0]);
                }
            }catch (Exception e){
                // Other failures, such as a missing view handler, a null url or an intent URI that
                // cannot be parsed, fall back to the default window handling.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
            // Tells the WebView that no window was created, because the link was handled by an
            // intent or by the URL handler.
            return false;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    };

    public static WebViewClient getWebViewClient(NamaneWebActivity activity) {
        return activity.webViewClient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_namane_web);
        // activity must be set before any page loads, because the error dialog in webViewClient
        // uses it as its context.
        activity = this;
        webView = findViewById(IdRes.web_view);
        configureWebView();
        loadIntentUrl(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    public final void configureWebView() {
        // Remote debugging of page content is turned on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        // The bridge is registered before the first load, so the page's scripts can see VK_APP
        // from the start.
        webView.addJavascriptInterface(new JoinInterface(), "VK_APP");
        // Multiple-window support, which onCreateWindow depends on, is enabled only on Android P
        // and later with a WebView major version of at least 80. A versionName of 83.0.4103.106
        // splits to 83 and turns it on, while 79 or a name that cannot be parsed turns it off.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            try {
                int version = Integer.valueOf(WebView.getCurrentWebViewPackage().versionName.split("\\.")[0]);
                if(version>=80) {
                    webView.getSettings().setSupportMultipleWindows(true);
                }else {
                    webView.getSettings().setSupportMultipleWindows(false);
                }
            }catch (Exception e){
                webView.getSettings().setSupportMultipleWindows(false);
            }
        }else{
            webView.getSettings().setSupportMultipleWindows(false);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    public final void loadIntentUrl(Intent intent) {
        // A null intent leaves the WebView empty.
        if(intent!=null){
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }
}
