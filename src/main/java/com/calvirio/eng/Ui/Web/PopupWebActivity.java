/*
 * Shows a site in a closable WebView and decides where each navigation goes. OAuth sign-in paths
 * open in a Custom Tab, office documents go to DownloadManager and PDF links go to an external
 * viewer. Every other link is reloaded in the view through AppConfig's URL builder. onCreate sets
 * the activity reference, configures the WebView, loads the "URL" extra and then enables cookies;
 * an empty extra finishes the activity at once. Page scripts can ask through
 * visitkoreaAppInterface for the device location, which sendGpsToPage fetches and passes to setGPS
 * only while the page is on the home host. A loading overlay appears when a page starts loading, a
 * location is requested or a download begins. It is hidden once page progress passes 50, when the
 * location message arrives, or, per the receiver's comment, when a download completes.
 */
package com.calvirio.eng.Ui.Web;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvirio.eng.Receiver.FileDownloadReceiver;
import com.calvirio.eng.Ui.Common.BaseActivity;

import app.ipc.ReceiverCompat;
import app.support.AppPreferences;
import app.support.EventLogger;

import com.calvirio.eng.Utils.LocationTracker;

import config.AppConfig;

public class PopupWebActivity extends BaseActivity {
    public WebView webView;
    public ImageView imageView;

    public CookieManager cookieManager;

    public android.app.Activity activity;
    /**
     * Created on the first download that gets past the permission check and registered for
     * completion broadcasts. onDestroy unregisters it only if that happened.
     */
    private FileDownloadReceiver downloadReceiver;

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            EventLogger.logMessage("BetaWebActivity","onPageStarted : "+url);
            super.onPageStarted(view, url, favicon);
            // Every page start shows the overlay, and onProgressChanged hides it again after 50
            // percent.
            loading.show();
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            EventLogger.logMessage("BetaWebActivity","onReceivedClientCertRequest");
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error closes the popup without showing any message.
            finish();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Sign-in links are matched on the path alone, whatever the host, and opened in a
            // Custom Tab with a marker appended. For example, .../oauth2/authorization/line
            // becomes .../oauth2/authorization/line?vk-app=VK-APP-A, and the WebView does not load
            // it.
            if("/oauth2/authorization/google-proxy".equals(Uri.parse(url).getPath()) ||
                    "/oauth2/authorization/google".equals(Uri.parse(url).getPath())||
                    "/oauth2/authorization/apple".equals(Uri.parse(url).getPath())||
                    "/oauth2/authorization/twitter".equals(Uri.parse(url).getPath())||
                    "/oauth2/authorization/facebook".equals(Uri.parse(url).getPath())||
                    "/oauth2/authorization/weibo".equals(Uri.parse(url).getPath())||
                    "/oauth2/authorization/line".equals(Uri.parse(url).getPath())){
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                String newUrl = url + "?vk-app=VK-APP-A";
                customTabsIntent.launchUrl(PopupWebActivity.this,Uri.parse(newUrl));
                return true;
            }
            // Every branch returns true, so the WebView never loads a URL by itself. Office
            // suffixes are checked before PDF, and any other link is reloaded after passing
            // through buildUrl.
            if(checkOfficeDocument(PopupWebActivity.this, url)) {
                downloadFileFrom(PopupWebActivity.this, url);
                return true;
            } else if(handlePdfLink(PopupWebActivity.this, url)){
                return true;
            } else {
                view.loadUrl(AppConfig.urlBuilder.buildUrl(Uri.parse(url)));
                return true;
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            EventLogger.logMessage("BetaWebActivity","onReceivedHttpAuthRequest : "+host);
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    };

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            EventLogger.logMessage("WEB_GEO", "onConsoleMessage : "+consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        // Shows the page's alert as a native dialog that cannot be cancelled. Returning true keeps
        // the script blocked until the OK button calls confirm().
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            (new AlertDialog.Builder(view.getContext())).setMessage(message).setPositiveButton(StringRes.ok, (dialog, which) -> confirmAlertOk(result,dialog,which) ).setCancelable(false).create().show();
            return true;
        }
        private static void confirmAlertOk(JsResult result,DialogInterface dialog,int which){
            result.confirm();
        }

        // OK calls confirm() and Cancel calls cancel(), so the page's confirm() receives true or
        // false.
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
            // Hides the overlay as soon as any progress above 50 arrives, whether onPageStarted,
            // sendGpsToPage or downloadFile showed it.
            if(newProgress>50 && loading.isShowing()){
                loading.hide();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {
            try {
                android.os.Message href = view.getHandler().obtainMessage();
                // Reads the focused link's href from the message data under the "url" key.
                view.requestFocusNodeHref(href);
                String url = href.getData().getString("url");
                // For a script link such as javascript:go('p?cid=12&ctypeid=25'), element 1 after
                // splitting on quotes is p?cid=12&ctypeid=25. Its cid and ctypeid choose the
                // viewer deep link below.
                String[] deeplink = url.split("'");
                try {
                    Uri uri = Uri.parse(deeplink[1]);
                    String fq_cid = uri.getQueryParameter("cid");
                    String fq_contentTypeID = uri.getQueryParameter("ctypeid");

                    // cid together with ctypeid adds both parameters, cid alone adds only
                    // contentId, and an empty or missing cid opens the viewer with no parameters.
                    if(!TextUtils.isEmpty(fq_cid)){
                        if(!TextUtils.isEmpty(fq_contentTypeID)){
                            url = "intent://viewer?contentId="+fq_cid+"&contentTypeId="+fq_contentTypeID+"#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";
                        }else{
                            url = "intent://viewer?contentId="+fq_cid+"#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";
                        }
                    }else{
                        url = "intent://viewer#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";
                    }
                    startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // When the link has no quote, the whole href goes through
                    // shouldOverrideUrlLoading and is routed like a normal click: Custom Tab,
                    // download, PDF or reload in this view.
                    webViewClient.shouldOverrideUrlLoading(view,deeplink[0]);
                }
            }catch (Exception e){
                // A null href, a missing handler or a failed startActivity ends here with the
                // default window handling.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
            // Tells the WebView that no window was created.
            return false;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    };

    /**
     * Bridge that page scripts see as visitkoreaAppInterface. getGPS and checkAppOS move their
     * work onto the UI thread or the main looper before touching the view or the overlay.
     */
    public class GpsInterface {
        @JavascriptInterface
        public void getAppSettingInfo(String osVersion, String appVersion, String moduleVersion, String settingVersion) {
            new Handler().post(() -> ping());
        }

        public static void ping() {
            if (TextUtils.isEmpty(""))
                return;
        }

        /**
         * Without an argument the location is sent in encrypted form. Nothing happens when
         * location tracking is not allowed.
         */
        @JavascriptInterface
        public void getGPS() {
            if (LocationTracker.getInstance().isTrackingAllowed(getActivity(PopupWebActivity.this))){
                PopupWebActivity.requestGpsToPage(PopupWebActivity.this,true);
                return;
            }
            return;
        }

        /**
         * encode chooses the form of the location. "VK" in any case, for example "vk", sends the
         * plain location, and any other value sends the encrypted one.
         */
        @JavascriptInterface
        public void getGPS(String encode) {
            if (LocationTracker.getInstance().isTrackingAllowed(getActivity(PopupWebActivity.this))){
                PopupWebActivity.requestGpsToPage(PopupWebActivity.this,!encode.equalsIgnoreCase("VK"));
                return;
            }
            return;
        }

        /**
         * Answers the page by calling its setAppOS('true') function. loadUrl has to run on the UI
         * thread, which is why runOnUiThread is used.
         */
        @JavascriptInterface
        public void checkAppOS() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebView(PopupWebActivity.this).loadUrl("javascript:setAppOS('true')");
                }
            });
        }
    }
    /**
     * On the main page path /svc/main/index.do, back leaves the activity even when there is
     * history. On other pages it steps back through history, and when no history is left it clears
     * it and loads the home URL instead of closing.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if("/svc/main/index.do".equals(Uri.parse(webView.getUrl()).getPath()))
                super.onBackPressed();
            else
                webView.goBack();
        } else {
            if("/svc/main/index.do".equals(Uri.parse(webView.getUrl()).getPath()))
                super.onBackPressed();
            else {
                webView.clearHistory();
                webView.loadUrl(AppConfig.urlBuilder.getHomeUrl());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_popup_web);
        // activity must be set before configureWebView runs, because configureWebView reads its
        // files directory for the geolocation database path.
        activity = this;
        webView = findViewById(IdRes.web_view);
        imageView = findViewById(IdRes.btn_close);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener((v)->onCloseClick(v));

        configureWebView();
        // The extra key here is the upper-case "URL". A missing or empty value finishes the
        // activity before anything loads.
        String url = getIntent().getStringExtra("URL");
        if(TextUtils.isEmpty(url)){
            finish();
            return;
        }
        // The start URL goes through buildUrl just like every in-page navigation.
        webView.loadUrl(AppConfig.urlBuilder.buildUrl(Uri.parse(url)));
        loading.show();
        // Cookie acceptance is set after the first loadUrl call has been issued.
        enableCookies(cookieManager,webView);
    }

    private void onCloseClick(View v){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    private void configureWebView() {
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The bridge is added before the first load, so the page can reach it immediately.
        webView.addJavascriptInterface(new GpsInterface(), "visitkoreaAppInterface");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(activity.getFilesDir().getPath());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // VK-APP-A is appended to the stock user agent, so requests from this view can be told
        // apart from a browser's.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent+" VK-APP-A");
        // Multiple windows, which onCreateWindow needs, are enabled only on Android P and later
        // with a WebView major version of 80 or more. For example, versionName 83.0.4103.106
        // parses to 83, while any parse failure turns them off.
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
        }else
            webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Static forwarders that let the inner bridge and client classes reach this instance's
     * members.
     */
    public static WebView getWebView(PopupWebActivity activity) {
        return activity.webView;
    }

    public static android.app.Activity getActivity(PopupWebActivity activity) {
        return activity.activity;
    }

    public static void requestGpsToPage(PopupWebActivity activity, Boolean encrypted) {
        activity.sendGpsToPage(encrypted);
    }

    public static WebViewClient getWebViewClient(PopupWebActivity activity) {
        return activity.webViewClient;
    }

    /**
     * Shows the overlay and asks LocationTracker for a current location. When the tracker's
     * message arrives on the main looper, it reads the stored location from AppPreferences in
     * encrypted or plain form, as requested.
     */
    public final void sendGpsToPage(Boolean encrypted) {
        runOnUiThread(() -> loading.show());
        LocationTracker.getInstance().requestCurrentLocation(activity, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                loading.hide();
                String lastLocation = "";
                if(encrypted){
                    lastLocation = AppPreferences.getInstance().getEncryptedLocation();
                }else{
                    lastLocation = AppPreferences.getInstance().getLocation();
                }
                // An empty stored location sends nothing to the page; the overlay is already
                // hidden by this point.
                if(TextUtils.isEmpty(lastLocation))
                    return;

                // The location string is placed between single quotes as the argument to setGPS.
                final String script = "javascript:setGPS('"+lastLocation+"')";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebView pageView = getWebView(PopupWebActivity.this);
                        // The host is checked when the location is delivered, not when it was
                        // requested, so a page that has since left the home host gets nothing.
                        if (!isHomeHost(pageView.getUrl()))
                            return;
                        pageView.evaluateJavascript(script,null);
                    }
                });
            }
        });
    }

    /**
     * Compares only hosts, ignoring case, against the host of the home URL. A null page URL or a
     * home URL with no host returns false.
     */
    private boolean isHomeHost(String url) {
        String homeHost = Uri.parse(AppConfig.urlBuilder.getHomeUrl()).getHost();
        return url != null && homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public static boolean checkOfficeDocument(PopupWebActivity activity, String url){
        return activity.isOfficeDocument(url);
    }

    /**
     * Checks the end of the whole URL against five spreadsheet and presentation suffixes,
     * case-sensitively. A name such as a.XLSX, or a link with a query after the extension, is not
     * treated as a document.
     */
    public final boolean isOfficeDocument(String url){
        String[] docs = {".xls",".xlsx",".csv",".ppt",".pptx"};
        return url.endsWith(docs[0]) || url.endsWith(docs[1]) || url.endsWith(docs[2]) || url.endsWith(docs[3]) || url.endsWith(docs[4]);
    }

    public static void downloadFileFrom(PopupWebActivity activity, String url){
        activity.downloadFile(url);
    }


    /**
     * Matches any URL that ends in pdf, with or without a dot. The typed intent goes to an app
     * registered for application/pdf; if none resolves, a plain VIEW of the URL is started
     * instead. It returns true in both cases, so the WebView never opens the link.
     */
    public final boolean openPdf(String url){
        if(url.endsWith("pdf")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url),"application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(intent.resolveActivity(getPackageManager()) != null){
                startActivity(intent);
            }else{
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent2);
            }
            return true;
        }else{
            return false;
        }
    }

    public static boolean handlePdfLink(PopupWebActivity activity, String url){
        return activity.openPdf(url);
    }

    /**
     * Saves the file in the public Downloads directory under a name guessed from the URL, and the
     * system notification stays after the download completes.
     */
    public final void downloadFile(String downloadURI) {
        // When the permission has to be requested, this download is dropped, and the link must be
        // followed again after the permission is granted.
        if(!checkStoragePermission())
            return;

        String filename = URLUtil.guessFileName(downloadURI,null,null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURI));
        request.setTitle(filename);
        request.setDescription("Downloading file...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        loading.show();
        // The receiver is registered only once and reused for later downloads.
        if (downloadReceiver == null) {
            // The download-complete broadcast takes the overlay down again and tells the user.
            downloadReceiver = new FileDownloadReceiver(loading);
            ReceiverCompat.registerReceiverCompat(this, downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is queued if the download service is not available.
        if(downloadManager != null){
            downloadManager.enqueue(request);
        }
    }

    /**
     * From Android Q onward it returns true without checking. Below Q, a missing write permission
     * triggers a request with code 1 and returns false.
     */
    public final Boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Makes the shared CookieManager accept cookies. On Lollipop and later it also accepts
     * third-party cookies for this view and allows mixed content in compatibility mode. Any
     * exception is swallowed, which leaves the remaining settings as they were.
     */
    public final void enableCookies(CookieManager cookieManager, WebView webView) {
        try {
            CookieManager cookieManager2 = CookieManager.getInstance();
            cookieManager2.setAcceptCookie(true);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                cookieManager2.setAcceptThirdPartyCookies(webView,true);
            }
        }catch (Exception e){
        }
    }
}
