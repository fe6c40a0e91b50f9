/*
 * Shows a road view page for a point of interest in a WebView, building the page address from the
 * point's cx, cy and id fields. onCreate must obtain a non-null point before setupWebView runs,
 * because the URL is built from it. The WebViewClient shows a loading overlay while each page
 * loads, then injects script that swaps the compass labels to English letters; a load error hides
 * the view and closes the screen. JavaScript alerts, confirms and prompts are answered through
 * native dialogs, and answering an alert or a prompt also closes the activity.
 */
package com.calvirio.eng.Ui.Content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.webkit.WebViewCompat;

import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import app.support.LoadingOverlay;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.api.RequestHelper;

public class DaumRoadViewWebActivity extends BaseActivity implements TopBar.TopBarListener {
    private WebView webView;
    private LoadingOverlay loadingIndicator;
    private TopBar topBar; // 뒤로 이동하는 버튼 처리하는 Topbar

    /**
     * Set once in onCreate and read by setupWebView, which runs only when it is non-null.
     */
    private PoiItemDao poi;

    private void setupWebView() {
        // Remote debugging of web contents is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        // Caching, database and DOM storage are all turned off for this view.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);

        // Multiple windows only on WebView major version 80 and above
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            webView.getSettings().setSupportMultipleWindows(false);
        } else {
            try {
                // The major version is the part of the WebView package versionName before the
                // first dot, and a first segment of 80 or more enables multiple windows. Any
                // exception, such as a first segment that is not a number, leaves multiple windows
                // off.
                PackageInfo webPackageInfo = WebViewCompat.getCurrentWebViewPackage(this);
                String versionName = webPackageInfo.versionName;
                int sdkVersionNumber = Integer.valueOf(versionName.split("\\.")[0]);
                if(sdkVersionNumber >= 80) {
                    webView.getSettings().setSupportMultipleWindows(true);
                } else {
                    webView.getSettings().setSupportMultipleWindows(false);
                }
            } catch (Exception e) {
                webView.getSettings().setSupportMultipleWindows(false);
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug("DaumRoadViewWebActivity", "onPageFinished");
                super.onPageFinished(view, url);

                // Runs after every finished load, so the labels are replaced again whenever the
                // page reloads; the overlay is hidden only after the script is sent.
                translateCompassLabels(webView);

                loadingIndicator.hide(); // close it
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                loadingIndicator.show(); // show it
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The view is hidden before the alert so a failed page does not show behind it;
                // confirming the alert finishes the activity.
                view.setVisibility(View.INVISIBLE);

                DialogUtils.showAlert(DaumRoadViewWebActivity.this, getString(R.string.network_error), () -> finishActivity());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.debug("DaumRoadViewWebActivity", "shouldOverrideUrlLoading");
                // Returning true tells the WebView the request is handled here, so navigation
                // started from the page loads nothing.
                return true;
            }

            private void finishActivity() {
                DaumRoadViewWebActivity.this.finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Non-cancelable, so the page's alert is resolved only through the button;
                // pressing OK confirms it and then closes the activity.
                final AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> confirmAndFinish(result, dialog, which))
                        .setCancelable(false)
                        .create();

                alertDialog.show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // OK confirms and Cancel cancels, which gives the page's confirm() call true or
                // false; the activity stays open.
                final AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> result.confirm())
                        .setNegativeButton(R.string.cancel, (dialog, which) -> result.cancel())
                        .setCancelable(false)
                        .create();

                alertDialog.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Only an OK button is offered and the dialog has no input field; pressing it
                // confirms the prompt and closes the activity.
                final AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> confirmPromptAndFinish(result, dialog, which))
                        .setCancelable(false)
                        .create();

                alertDialog.show();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            private void confirmPromptAndFinish(JsPromptResult result, DialogInterface dialog, int w) {
                result.confirm();
                DaumRoadViewWebActivity.this.finish();
            }

            private void confirmAndFinish(JsResult result, DialogInterface dialog, int w) {
                result.confirm();
                DaumRoadViewWebActivity.this.finish();
            }
        });

        // RequestHelper.buildUrl receives the road view address with the point's cx and cy as map
        // coordinates and its id as contentTypeId.
        webView.loadUrl(RequestHelper.buildUrl(this, String.format("http://m.app.travel-guide.example/map/roadView.do?mapX=%s&mapY=%s&contentTypeId=%s", poi.cx, poi.cy, poi.id)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.web);
        loadingIndicator = new LoadingOverlay(this);
        topBar = findViewById(R.id.topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTopbarMode(0);

        topBar.setVisibility(View.VISIBLE);
        topBar.setOnTopBarListener(this);

        // The layout's btn_finish button is hidden here; closing goes through the top bar
        // listener.
        findViewById(R.id.btn_finish).setVisibility(View.GONE);

        poi = getIntent().getParcelableExtra("roadViewPoint");
        // Without a point there is nothing to build the URL from, so the activity finishes before
        // setupWebView would dereference it.
        if(poi == null) {
            finish();
            return;
        }

        topBar.setTitle(poi.name);

        setupWebView();
    }

    @Override
    public void onTopBarClickListener(View v) { finish(); }

    // Replaces the Korean compass labels of the road view with English ones
    public void translateCompassLabels(WebView view) {
        // The injected script selects every element whose id starts with "text_rtxt_" and replaces
        // text that exactly equals one of eight direction words, leaving any other text alone.
        // loadUrl with a javascript: URL runs it in the current page, and any exception is
        // swallowed so onPageFinished still reaches the overlay hide.
        try {
            view.loadUrl("javascript:(function() { var list = document.querySelectorAll('[id^=\"text_rtxt_\"]'); for(let i = 0; i<list.length;i++) { " +
                    "\tif(list[i].textContent == \"북\") {" +
                    "\t\tlist[i].textContent = \"N\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"북서\") {" +
                    "\t\tlist[i].textContent = \"NW\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"서\") {" +
                    "\t\tlist[i].textContent = \"W\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"남서\") {" +
                    "\t\tlist[i].textContent = \"SW\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"남\") {" +
                    "\t\tlist[i].textContent = \"S\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"남동\") {" +
                    "\t\tlist[i].textContent = \"SE\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"동\") {" +
                    "\t\tlist[i].textContent = \"E\";" +
                    "\t}" +
                    "\telse if(list[i].textContent == \"북동\") {" +
                    "\t\tlist[i].textContent = \"NE\";" +
                    "\t}" +
                    "}})()");
        } catch (Exception e) {
            // Ignore any failure
        }
    }
}
