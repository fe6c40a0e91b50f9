/*
 * Shows a web-based map in a WebView and changes its layout, page and overlay data according to
 * the integer "type" intent extra. onCreate reads the type into mapType, initViews binds that
 * type's layout, setupWebView configures the WebView, and loadFromIntent fills the labels, loads
 * the page URL and stores any overlay data in pendingData. When the page finishes loading,
 * MapWebViewClient passes pendingData to the page through a javascript: call and then clears it.
 * It also intercepts "webtoapp:" URLs from the page and opens native screens for them. On route
 * screens, the share button builds a share-page URL, turns it into a short dynamic link and offers
 * it through the system share sheet.
 */
package com.calvirio.eng.Ui.Content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.calvirio.eng.Network.Response.dao.OnTripTrackingDao;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.KoreaMap.MapFindRoute;
import com.calvirio.eng.Ui.KoreaMap.MyPlace.MyPlaceDetail;
import com.calvirio.eng.Utils.AppStorage;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.Utils.database.LocationDatabase;
import com.calvirio.eng.api.RequestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "type" intent extra, kept in mapType. They choose the layout in initViews, the
     * extras and URL in loadFromIntent, and the JavaScript call that onPageFinished makes.
     */
    private static final int MAP_TYPE_POI = 8;
    private static final int MAP_TYPE_ROUTE_FIND_BUS = 5864;
    private static final int MAP_TYPE_ROUTE_FIND_WALK = 5865;
    private static final int MAP_TYPE_ROUTE_FIND_TAXI = 5866;
    private static final int MAP_TYPE_ON_TRIP_TRACKING = 6154;
    private static final int MAP_TYPE_MY_PLACE_SINGLE = 6155;
    private static final int MAP_TYPE_MY_PLACE_MULTI = 6156;
    private static final int MAP_TYPE_MY_PLACE_MULTI_ROUTE = 35408;

    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_DATE = "trackingDate";
    private static final String INTENT_KEY_DATA = "trackingData";
    /**
     * Set from INTENT_KEY_DATE only in tracking and single-place modes. It is the database key for
     * stored tracking and the source of the text in dateText.
     */
    private String trackingDate;

    private WebView webView;

    /**
     * Stays -1 when the intent has no "type" extra. loadFromIntent then returns without filling
     * views or loading a page.
     */
    private int mapType = -1;

    /**
     * Data that waits until the map page has loaded, then goes to the page's JavaScript.
     * onPageFinished resets it to "" so a later page load in the same WebView does not send it
     * again.
     */
    private String pendingData;
    /**
     * Map centre coordinates as strings from the intent. They go into the page URL unchanged, and
     * in multi-place mode they are parsed to floats for the route screen's POI.
     */
    private String wgs84X, wgs84Y;

    private ArrayList<OnTripTrackingDao> trackingList = new ArrayList<>();

    private View routeView, transInfoView;
    private View btnLocation, btnShare;
    private TextView startText, endText, routeText;

    private TextView transCostText, transTimeText;
    private ImageView transIcon;

    private TextView daysText, dateText;


    private TextView titleText;

    /**
     * Set from "webtoapp:mapcenter:" bridge URLs in multi-place mode. For example,
     * "webtoapp:mapcenter:126.9:37.5" gives X 126.9 and Y 37.5.
     */
    public Float mapCenterX, mapCenterY;

    /**
     * This activity, used as the Context inside MapWebViewClient, where "this" refers to the
     * client.
     */
    private Activity activity;

    private ImageView finishButton;

    /**
     * Builds a short dynamic link for the given route URL and shares it.
     */
    private void createShareLink(String route) {
        // shareLinkResult hides this loading indicator whether link creation succeeds or fails.
        loadingDialog.showLoading();

        // The share-page URL becomes the deep link behind the short link. The navigation, Android
        // and iOS parameters control how the link opens on each platform.
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(Uri.parse(route));
        builder.setDomainUriPrefix("https://share.travel.example");
        DynamicLink.NavigationInfoParameters.Builder paramsBuilder = new DynamicLink.NavigationInfoParameters.Builder();
        paramsBuilder.setForcedRedirectEnabled(true);
        builder.setNavigationInfoParameters(paramsBuilder.build());
        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());

        DynamicLink.IosParameters.Builder ios = new DynamicLink.IosParameters.Builder("com.example.travelguide");
        ios.setAppStoreId("APP_STORE_ID");
        ios.setCustomScheme("com.example.travelguide");
        ios.setFallbackUrl(Uri.parse("https://apps.apple.com/kr/app/travel-guide/idAPP_STORE_ID"));
        builder.setIosParameters(ios.build());

        // Link creation is asynchronous. Because the listener is registered with this activity,
        // the Tasks API calls it on the main thread and removes it when the activity stops.
        builder.buildShortDynamicLink().addOnCompleteListener(this, this::shareLinkResult);
    }


    /**
     * 맵 맞이 레이아웃 초기화. (타입별로 다르게 처리)
     */
    private void initViews() {
        // Must run before setupWebView and loadFromIntent, because both use the views bound here.
        // Every layout used must contain R.id.web and R.id.btn_finish.
        switch (mapType) {
            case MAP_TYPE_ROUTE_FIND_BUS:
            case MAP_TYPE_ROUTE_FIND_WALK:
            case MAP_TYPE_ROUTE_FIND_TAXI:
                setContentView(R.layout.activity_map_search_pulbic);
                routeText = findViewById(R.id.tv_route);
                startText = findViewById(R.id.tv_start);
                endText = findViewById(R.id.tv_end);
                transInfoView = findViewById(R.id.view_trans_info);
                transIcon = findViewById(R.id.trans_icon);
                transTimeText = findViewById(R.id.trans_info_time);
                transCostText = findViewById(R.id.trans_info_cost);

                btnLocation = findViewById(R.id.btn_location);
                btnShare = findViewById(R.id.btn_share);
                btnLocation.setOnClickListener(this);
                btnShare.setOnClickListener(this);
                webView = findViewById(R.id.web);
                finishButton = findViewById(R.id.btn_finish);
                finishButton.setOnClickListener(this);
                break;
            // POI mode uses the plain web layout, which has only the web view and the finish
            // button.
            case MAP_TYPE_POI:
                setContentView(R.layout.activity_web);
                webView = findViewById(R.id.web);
                finishButton = findViewById(R.id.btn_finish);
                finishButton.setOnClickListener(this);
                break;
            // The tracking and place modes share one layout with title, date and day labels, and
            // then bind the web view like the default case.
            case MAP_TYPE_ON_TRIP_TRACKING:
            case MAP_TYPE_MY_PLACE_SINGLE:
            case MAP_TYPE_MY_PLACE_MULTI:
            case MAP_TYPE_MY_PLACE_MULTI_ROUTE:
                setContentView(R.layout.activity_on_trip_tracking_layout);
                titleText = findViewById(R.id.title);
                dateText = findViewById(R.id.tv_date);
                daysText = findViewById(R.id.tv_days);
                // falls through to bind the shared web view and finish button
            default:
                webView = findViewById(R.id.web);
                finishButton = findViewById(R.id.btn_finish);
                finishButton.setOnClickListener(this);
                break;
        }
    }

    /**
     * Shares the created short link together with the route's start and end names.
     */
    private void shareLinkResult(Task task) {
        // Hidden first so the spinner clears on both the success and the failure path.
        loadingDialog.hideLoading();
        if (task.isSuccessful()) {
            // The raw Task needs this cast. The START and END extras are not encoded here, so
            // "Seoul" and "Busan" give the text "Seoul to Busan", a blank line, then the short
            // link.
            Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_visitkorea));
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s to %s", getIntent().getStringExtra("START"), getIntent().getStringExtra("END")) + "\n\n" + shortLink.toString());
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } else {
            DialogUtils.showMessage(MapActivity.this, R.string.network_error);
        }
    }

    /**
     * Form-encodes a place name for a query string, so "City Hall" becomes "City+Hall". A null
     * name stays null, and String.format then prints it as "null". UTF-8 is a standard charset, so
     * the fallback to the raw value is not reached in practice.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * A null intent closes the activity. For a known type, each branch fills that type's labels,
     * loads a page centred on the given coordinates, and, for overlay modes, stores pendingData
     * for onPageFinished.
     */
    private void loadFromIntent(Intent extras) {
        if(extras == null) { finish(); return; }
        if(mapType == -1) return;

        switch (mapType) {
            case MAP_TYPE_ROUTE_FIND_BUS:
                startText.setText(extras.getStringExtra("START"));
                endText.setText(extras.getStringExtra("END"));
                // "position" is zero-based, so position 0 is shown as "ROUTE 1".
                routeText.setText(String.format("ROUTE %s", extras.getIntExtra("position", 0) + 1));

                // Bus mode passes the start and end coordinates and the route TYPE and IDX to the
                // find page as query values. It sets no pendingData.
                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/public/find.do?SX=%s&SY=%s&EX=%s&EY=%s&TYPE=%s&IDX=%s",
                        extras.getStringExtra("SX"), extras.getStringExtra("SY"),
                        extras.getStringExtra("EX"), extras.getStringExtra("EY"),
                        extras.getIntExtra("TYPE", 0), extras.getIntExtra("IDX", 0))));
                break;
            case MAP_TYPE_ROUTE_FIND_WALK:

                // Walk and taxi modes show a single route, so the route number and the share
                // button are hidden.
                routeText.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);

                // If filling the info strip throws, the whole strip is hidden instead of the
                // screen failing. Walk mode shows time only, without cost.
                try { // 도보데이터
                    transInfoView.setVisibility(View.VISIBLE);
                    transCostText.setVisibility(View.GONE);
                    transTimeText.setText(extras.getStringExtra("total_time"));
                    transIcon.setBackgroundResource(R.drawable.icon_route_walk);
                } catch (Exception e) {
                    transInfoView.setVisibility(View.GONE);
                }

                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");
                startText.setText(extras.getStringExtra("START"));
                endText.setText(extras.getStringExtra("END"));
                // The route data is taken from AppStorage's shared object as a String.
                // onPageFinished sends it to findRoute after the map loads.
                pendingData = (String) AppStorage.getInstance().getData();

                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", wgs84X, wgs84Y)));
                break;
            case MAP_TYPE_ROUTE_FIND_TAXI:

                routeText.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);

                try {
                    transInfoView.setVisibility(View.VISIBLE);
                    transIcon.setBackgroundResource(R.drawable.icon_route_taxi);
                    transTimeText.setText(extras.getStringExtra("total_time"));
                    transCostText.setText(extras.getStringExtra("taxCost"));
                } catch (Exception e) {
                    transInfoView.setVisibility(View.GONE);
                }

                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");
                startText.setText(extras.getStringExtra("START"));
                endText.setText(extras.getStringExtra("END"));
                pendingData = (String) AppStorage.getInstance().getData();

                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", wgs84X, wgs84Y)));
                break;
            // POI mode only centres the map and sets no pendingData, so onPageFinished makes no
            // JavaScript call for it.
            case MAP_TYPE_POI:
                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");
                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", wgs84X, wgs84Y)));
                break;
            case MAP_TYPE_ON_TRIP_TRACKING: // 전체 조회...

                trackingDate = extras.getStringExtra(INTENT_KEY_DATE);

                ArrayList<OnTripTrackingDao> trackingData = extras.getParcelableArrayListExtra(INTENT_KEY_DATA);
                // If the intent has no tracking points, the stored tracking for trackingDate is
                // read from LocationDatabase. Otherwise the passed list is converted with
                // buildTrackingJson. trackingList is assigned in both branches, so it may become
                // null.
                if (trackingData == null || trackingData.isEmpty()) {
                    trackingList = trackingData;
                    pendingData = LocationDatabase.getInstance(this).getTrackingJson(this.trackingDate);
                } else {
                    trackingList = trackingData;
                    pendingData = LocationDatabase.getInstance(this).buildTrackingJson(trackingList, true);
                }


                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");

                // "day" defaults to 1, which shows "DAY 1". The date text is trackingDate
                // formatted by DateUtils and upper-cased.
                daysText.setText(String.format("DAY %s", extras.getIntExtra("day", 1)));
                dateText.setText(DateUtils.formatDate(trackingDate).toUpperCase());

                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", wgs84X, wgs84Y)));
                break;
            // Single-place mode sets the same day and date header as tracking mode but stores no
            // pendingData, so nothing is drawn over the map after it loads.
            case MAP_TYPE_MY_PLACE_SINGLE:

                trackingDate = extras.getStringExtra(INTENT_KEY_DATE);

                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");

                daysText.setText(String.format("DAY %s", extras.getIntExtra("day", 1)));
                dateText.setText(DateUtils.formatDate(trackingDate).toUpperCase());

                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", wgs84X, wgs84Y)));
                break;
            case MAP_TYPE_MY_PLACE_MULTI:

            {
                // Multi-place mode shows a title instead of the date and day, and hides the tmp
                // and tmp2 views. The braces scope the local title so the next case can declare
                // its own.
                dateText.setVisibility(View.GONE);
                daysText.setVisibility(View.GONE);

                titleText.setVisibility(View.VISIBLE);
                findViewById(R.id.tmp).setVisibility(View.GONE);
                findViewById(R.id.tmp2).setVisibility(View.GONE);

                String title = extras.getStringExtra(INTENT_KEY_TITLE);
                // An empty or missing title keeps whatever text the layout already has.
                if (!TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }


                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");

                // This data goes to contentPoi after the page loads. This is the only mode whose
                // page URL uses poi=N.
                pendingData = extras.getStringExtra("JSON");

                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=N", wgs84X, wgs84Y)));

                break;
            }
            case MAP_TYPE_MY_PLACE_MULTI_ROUTE:

                // Same header setup as multi-place mode: the title replaces the date and day, and
                // the data is read from the "JSON" extra.
                dateText.setVisibility(View.GONE);
                daysText.setVisibility(View.GONE);

                titleText.setVisibility(View.VISIBLE);
                findViewById(R.id.tmp).setVisibility(View.GONE);
                findViewById(R.id.tmp2).setVisibility(View.GONE);

                String title = extras.getStringExtra(INTENT_KEY_TITLE);
                if (!TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }

                wgs84X = extras.getStringExtra("wgs84X");
                wgs84Y = extras.getStringExtra("wgs84Y");

                pendingData = extras.getStringExtra("JSON");

                webView.loadUrl(RequestHelper.buildUrl(MapActivity.this, String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", wgs84X, wgs84Y)));

            default:
                break;
        }
    }

    /**
     * Escapes a value for use inside a quoted JavaScript string literal.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * JavaScript must be enabled because data and location reach the page through javascript:
     * URLs. DOM storage, the database and the app cache are turned off.
     */
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);

        // This client drives the loading indicator, the delivery of pendingData and the handling
        // of bridge URLs. It must be installed before loadFromIntent calls loadUrl.
        webView.setWebViewClient(new MapWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.btn_location:
                // Recentres the page by calling currentPoi with the current coordinates from
                // AppPreferences, inserted as bare numeric arguments.
                webView.loadUrl("javascript:currentPoi(" + AppPreferences.getInstance().getCurrentX() + "," + AppPreferences.getInstance().getCurrentY() + ")");
                break;
            case R.id.btn_share:
                // Only the names are URL-encoded. The coordinates, type and index are inserted as
                // they are.
                String startName = encodeQueryValue(getIntent().getStringExtra("START"));
                String endName = encodeQueryValue(getIntent().getStringExtra("END"));
                String startX = getIntent().getStringExtra("SX");
                String startY = getIntent().getStringExtra("SY");
                String endX = getIntent().getStringExtra("EX");
                String endY = getIntent().getStringExtra("EY");
                int type = getIntent().getIntExtra("TYPE", 0);
                int index = getIntent().getIntExtra("IDX", 0);

                // The language resource selects the share-page lang: "cn" gives 3, "jp" gives 2,
                // and any other value gives 1.
                int lang = 0;
                if ("cn".equals(getString(R.string.language))) { // 중문
                    lang = 3;

                } else if ("jp".equals(getString(R.string.language))) {
                    lang = 2;
                } else {
                    lang = 1;
                }

                String share_url;
                // TYPE 0 sends the route index as pathidx. Other types send a mapped type code
                // with typeidx.
                if (type == 0) {
                    share_url = String.format("http://english.travel.example/common_intl/shareMap.kto?lang=%s&sx=%s&sy=%s&sname=%s&ex=%s&ey=%s&ename=%s&pathidx=%s",
                            lang, startX, startY, startName, endX, endY, endName, index);
                } else {
                    // maps the route type to the share page's type code; unknown types are not shared
                    int dataType;
                    // Mapping from TYPE to share code: 1→3, 2→4, 3→6, 4→5. For example, TYPE 2
                    // with IDX 1 produces "type=4&typeidx=1".
                    switch (type) {
                        case 1:
                            dataType = 3;
                            break;
                        case 2:
                            dataType = 4;
                            break;
                        case 3:
                            dataType = 6;
                            break;
                        case 4:
                            dataType = 5;
                            break;
                        default:
                            return;
                    }
                    share_url = String.format("http://english.travel.example/common_intl/shareMap.kto?lang=%s&sx=%s&sy=%s&sname=%s&ex=%s&ey=%s&ename=%s&type=%s&typeidx=%s",
                            lang, startX, startY, startName, endX, endY, endName, dataType, index);
                }
                // The long share URL is wrapped in a short dynamic link, and shareLinkResult
                // receives the result.
                createShareLink(share_url);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the loading indicator for each page load, delivers pendingData once a page has loaded,
     * and turns "webtoapp:" URLs from the page into native navigation.
     */
    private class MapWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Logger.debug("TEST_LOG", "onPageStarted");

            // Every page start shows the indicator. onPageFinished or onReceivedError hides it.
            loadingDialog.showLoading();

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Logger.debug("TEST_LOG", "onPageFinished");

            loadingDialog.hideLoading();

            super.onPageFinished(view, url);

            if (!TextUtils.isEmpty(pendingData)) {
                try {
                    // The data is URL-encoded twice. For example, "{" becomes "%7B" and then
                    // "%257B", and a space becomes "+" and then "%2B". The result contains only
                    // letters, digits and ".-*_%", so it fits inside either quote style.
                    String temp = URLEncoder.encode(pendingData, "UTF-8");
                    final String data = URLEncoder.encode(temp, "UTF-8");

                    // Walk and taxi modes pass the doubly encoded data to findRoute with "walk" or
                    // "car". Tracking mode passes the raw text through escapeJsString instead.
                    // Multi-place mode uses contentPoi.
                    if (mapType == MAP_TYPE_ROUTE_FIND_WALK) { // 도보경로
                        view.loadUrl("javascript:findRoute(\"walk\",\"" + data + "\")");
                    } else if (mapType == MAP_TYPE_ROUTE_FIND_TAXI) { // 자동차경로
                        view.loadUrl("javascript:findRoute(\"car\",\"" + data + "\")");
                    } else if (mapType == MAP_TYPE_ON_TRIP_TRACKING) {
                        if (!TextUtils.isEmpty(pendingData)) {
                            webView.loadUrl("javascript:trackingLine('" + escapeJsString(pendingData) + "')");
                        }
                    } else if(mapType == MAP_TYPE_MY_PLACE_MULTI) {
                        if (!TextUtils.isEmpty(pendingData)) {
                            webView.loadUrl("javascript:contentPoi('" + data + "')");
                        }
                    }
                    // Cleared after the first delivery, so a later page load does not resend the
                    // data. This includes modes that make no call.
                    pendingData = "";
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            view.setVisibility(View.INVISIBLE);
            loadingDialog.hideLoading();

            // Uses the activity field because "this" here is the client. The dialog's action
            // finishes the activity, so a load error closes the map.
            DialogUtils.showMessageWithAction(activity, getString(R.string.network_error), this::finishActivity);
        }

        private void finishActivity() {
            finish();
        }

        /**
         * Splits a "webtoapp:" bridge URL into its parts.
         *
         * @return the parts, or null if the URL is not a bridge command
         */
        public String[] parseBridgeCommand(String string) {
            // For example, "webtoapp:view:x" splits into ["webtoapp","view","x"]. Any other scheme
            // returns null. Callers only test the result for null.
            if (!string.startsWith("webtoapp:")) {
                return null;
            }

            return string.split(":");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Bridge commands are acted on only in multi-place mode. In other modes, every
            // "webtoapp:" URL is consumed and ignored. Returning true stops the WebView from
            // loading the URL.
            if (mapType == MapActivity.MAP_TYPE_MY_PLACE_MULTI) {

                if(url.startsWith("webtoapp:mapcenter:")) {
                    String params = url.split("webtoapp:mapcenter:")[1];
                    mapCenterX = Float.valueOf(params.split(":")[0]);
                    mapCenterY = Float.valueOf(params.split(":")[1]);
                    return true;
                } else if (url.startsWith("webtoapp:category:complete")) { // 카테고리 로딩 완료
                    loadingDialog.hideLoading();
                    return true;
                } else if (url.startsWith("webtoapp:category:")) { // 출발지 - 도착지

                    String params = url.split("webtoapp:category:")[1];
                    // For "webtoapp:category:-1:5", x_type is -1, so the route screen opens for
                    // the End and "map_pop_end" is logged. A y_type of -1 keeps Start and logs
                    // "map_pop_start". When neither is -1, Start is kept and nothing is logged. A
                    // non-numeric part throws, and this branch does not catch it.
                    int x_type = Integer.valueOf(params.split(":")[0]); // -1 일때만 의미가 있음...
                    int y_type = Integer.valueOf(params.split(":")[1]); // -1 일때만 의미가 있음...

                    int type = 0; // 0:Start, 1:End

                    if (x_type == -1) {
                        type = 1;

                        AnalyticsTracker.getInstance().logEvent(activity, "map_pop_end");
                    } else if (y_type == -1) {
                        AnalyticsTracker.getInstance().logEvent(activity, "map_pop_start");
                    }

                    // The POI given to the route screen is this map's centre and title text.
                    // wgs84X and wgs84Y must be numeric strings, or Float.valueOf throws.
                    PoiItemDao p = new PoiItemDao();
                    p.cx = Float.valueOf(wgs84X);
                    p.cy = Float.valueOf(wgs84Y);
                    p.name = titleText.getText().toString();

                    Intent intent = new Intent(activity, MapFindRoute.class);
                    intent.putExtra("routeType", type);
                    intent.putExtra("poi", p);
                    startActivity(intent);

                    return true;

                } else if(url.startsWith("webtoapp:view")) { // 팝업 상세보기 클릭.
                    try {
                        // Part 4 of the colon-split URL is a path and query, which is given a
                        // scheme and host so Uri can parse it. For example,
                        // "webtoapp:view:a:7:/place/detail?place_id=7&lang=en" gives the path
                        // "/place/detail", so MyPlaceDetail opens with place_id "7" and lang "en".
                        String params = url.split(":")[4];
                        String schemeURL = "webtoapp://vkg" + params;

                        final String path = Uri.parse(schemeURL).getPath();

                        if ("/place/detail".equals(path)) { // 나의 장소..

                        // Part 3 must parse as an integer. Otherwise the catch below drops the
                        // click.
                        int id = Integer.valueOf(url.split(":")[3]);

                        Intent intent = new Intent(activity, MyPlaceDetail.class);
                        intent.putExtra("place_id", Uri.parse(schemeURL).getQueryParameter("place_id"));
                        intent.putExtra("lang", Uri.parse(schemeURL).getQueryParameter("lang"));
                        startActivityForResult(intent, 4479);

                        } else {
                            // For other paths, part 2 of the text after "webtoapp:view:" is parsed
                            // for content_id and content_type_id, which are passed to
                            // ContentDetailActivity. Any exception is swallowed, and the URL is
                            // still consumed.
                            params = url.split("webtoapp:view:")[1];
                            Uri u = Uri.parse(params.split(":")[2]);
                            String contentId = u.getQueryParameter("content_id");
                            String contentTypeId = u.getQueryParameter("content_type_id");

                            Intent intent = new Intent(view.getContext(), ContentDetailActivity.class);
                            intent.putExtra("content_id", contentId);
                            intent.putExtra("content_type_id", contentTypeId);
                            view.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                    return true;
                } else if(url.startsWith("webtoapp:mapview:roadview")) {
                    // roadview
                    try {

                        // The prefix is replaced so the rest parses as a query. For example,
                        // "webtoapp:mapview:roadview:mapX=127.0&mapY=37.5&title=A" gives mapX
                        // "127.0" and title "A".
                        url = url.replace("webtoapp:mapview:roadview:", "view://road?");

                        Uri uri = Uri.parse(url);
                        String mapX = uri.getQueryParameter("mapX");
                        String mapY = uri.getQueryParameter("mapY");
                        String contentId = uri.getQueryParameter("contentTypeId");
                        String title = uri.getQueryParameter("title");

                        Intent intent = new Intent(activity, DaumRoadViewWebActivity.class);
                        PoiItemDao roadViewPOI = new PoiItemDao();
                        roadViewPOI.cx = Float.valueOf(mapX);
                        roadViewPOI.cy = Float.valueOf(mapY);
                        roadViewPOI.name = title;


                        // A non-empty contentTypeId becomes the POI id. An empty or missing one
                        // gives -1.
                        if (!TextUtils.isEmpty(contentId))
                            roadViewPOI.id = Integer.valueOf(contentId);
                        else
                            roadViewPOI.id = -1;

                        intent.putExtra("roadViewPoint", roadViewPOI);
                        startActivity(intent);
                    } catch (Exception e) {
                        // On any parse failure, returning false lets the WebView handle the URL
                        // itself.
                        return false;
                    }

                    return true;
                } else {
                    // Parse Bridge Command
                    String[] scheme = parseBridgeCommand(url);
                    // URLs that are not bridge commands go to default handling. Unknown bridge
                    // commands are consumed.
                    if (scheme == null) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                }
            } else {
                // Parse Bridge Command
                String[] scheme = parseBridgeCommand(url);
                if (scheme == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before initViews chooses a layout. The later calls also depend on this
        // order: views are bound, then the WebView is configured, and only then is the page
        // loaded.
        mapType = getIntent().getIntExtra("type", -1);

        // Set before any click or WebView callback can use it.
        activity = this;
        initViews();
        setupWebView();
        loadFromIntent(getIntent());
    }

    @Override
    protected void onResume() {
        // On every resume, a rooted device or an emulator triggers a warning message only. The map
        // keeps working either way.
        if (new com.scottyab.rootbeer.RootBeer(this).isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }

        super.onResume();

        switch (mapType) {
            case MAP_TYPE_ROUTE_FIND_BUS:
            case MAP_TYPE_ROUTE_FIND_WALK:
            case MAP_TYPE_ROUTE_FIND_TAXI:

                // Route result screens log a "map_routeresult" screen view on each resume. Other
                // types log nothing here.
                AnalyticsTracker.getInstance().logScreen(this, "map_routeresult");

                break;
            default:
                break;
        }
    }
}
