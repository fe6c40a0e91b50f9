/*
 * Extends WebView to show a map page and feed it data through JavaScript calls once a page
 * finishes loading. It sends either a trip's tracking line, built from given points or read from
 * LocationDatabase, or a nearby-POI result fetched from the API. The page answers by navigating to
 * "webtoapp:" URLs, which shouldOverrideUrlLoading intercepts to store the map center, open
 * content details or open the Korea map in MainActivity. onPageFinished reads tripDate,
 * trackingData, usePoi and errorView, so attachHost and the setters should run before loadMapUrl.
 */
package com.calvirio.eng.Utils.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calvirio.eng.Network.Response.MapPoiData;
import com.calvirio.eng.Network.Response.dao.OnTripTrackingDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.database.LocationDatabase;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewProxy extends WebView
{
    /**
     * Host passed to RequestHelper.addCommonParams when requesting POIs; null until attachHost is
     * called.
     */
    private Activity activity;
    /**
     * Null makes onPageFinished read the trip's line from LocationDatabase; a non-null list
     * supplies points that are filtered by tripDate.
     */
    private List<OnTripTrackingDao> trackingData;
    private String tripDate;
    private View errorView;
    private boolean usePoi = false;
    /**
     * Holds the two colon-separated parts of the last "webtoapp:mapcenter:" URL; both entries stay
     * null until the page sends one.
     */
    private String[] mapCenter = new String[2];

    /**
     * Only the layout-inflation constructor exists, so the view is created from XML.
     */
    public WebViewProxy(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setupWebView();
    }

    private void setupWebView()
    {
        // JavaScript must be on because every push into the page is a "javascript:" URL calling a
        // page function.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new ProxyWebViewClient());
    }

    public class ProxyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Branch choice: tripDate set with no list loads the stored line; tripDate set with a
            // non-empty list builds the line from the list; otherwise, including tripDate set with
            // an empty list, the POI request runs when usePoi is true.
            if (!TextUtils.isEmpty(tripDate) && trackingData == null)
            {
                String line = LocationDatabase.getInstance(getContext()).getTrackingLine(tripDate, false);
                loadUrl("javascript:trackingLine('" + line + "')");
            }
            else if (!TextUtils.isEmpty(tripDate) && trackingData != null && !trackingData.isEmpty())
            {
                // Keeps only points whose tripDate equals the view's, e.g. five points of which
                // two match give a line from those two; if none match, nothing is sent and the POI
                // branch is not tried.
                List<OnTripTrackingDao> preparsedData = new ArrayList<OnTripTrackingDao>();
                for (OnTripTrackingDao tracking : trackingData)
                {
                    if (tripDate.equals(tracking.tripDate))
                    {
                        preparsedData.add(tracking);
                    }
                }

                if (!preparsedData.isEmpty())
                {
                    String line = LocationDatabase.getInstance(getContext()).buildTrackingLine(preparsedData);
                    loadUrl("javascript:trackingLine('" + line + "')");
                }
            }
            else if (usePoi)
            {
                requestNearbyPoi();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The error view is shown only in POI mode, and only if attachHost supplied one.
            if (usePoi && errorView != null)
            {
                errorView.setVisibility(VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url)
        {
            if (url.startsWith("webtoapp:mapcenter:"))
            {
                // Example: "webtoapp:mapcenter:12:34" leaves "12:34", so mapCenter becomes {"12",
                // "34"}; the URL is consumed and nothing loads.
                String centerPoint = url.split("webtoapp:mapcenter:")[1];
                mapCenter[0] = centerPoint.split(":")[0];
                mapCenter[1] = centerPoint.split(":")[1];

                return true;
            }
            else if (url.startsWith("webtoapp:view")) {
                try {
                    String[] pwUrl = url.split("webtoapp:view:");
                    // Takes the third colon-separated part after the prefix, e.g.
                    // "webtoapp:view:x:y:detail?content_id=5&content_type_id=7" yields
                    // "detail?content_id=5&content_type_id=7", whose query gives content_id "5"
                    // and content_type_id "7"; a part containing its own colon is cut at that
                    // colon.
                    String param1 = pwUrl[1].split(":")[2];
                    Uri pwUri = Uri.parse(param1);
                    String contentId = pwUri.getQueryParameter("content_id");
                    String contentTypeId = pwUri.getQueryParameter("content_type_id");
                    Intent intent = new Intent(view.getContext(), ContentDetailActivity.class);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("content_type_id", contentTypeId);
                    view.getContext().startActivity(intent);
                }
                catch (Exception ex)
                {
                }

                // Returned even when parsing or the launch threw, so a malformed view link is
                // consumed rather than loaded.
                return true;
            }
            else if(url.startsWith("webtoapp:mapview:koreamap:type"))
            {
                try {
                    // Uses the text after the first "=", uppercased, e.g. "...type=festival" gives
                    // "FESTIVAL"; a type of 0 from getMapType opens nothing, and a context that is
                    // not MainActivity makes the cast throw into the empty catch.
                    String typeStr = url.split("=")[1].toUpperCase();
                    int type = DateUtils.getMapType(view.getContext(), typeStr);
                    if (type != 0) {
                        ((MainActivity) view.getContext()).openKoreaMap(type);
                    }
                }
                catch (Exception ex)
                {

                }
                return true;
            }
            else if(url.contains("webtoapp:category:complete"))
            {
                return true;
            }
            else if (url.startsWith("webtoapp") || url.contains("webtoapp"))
            {
                // Any other URL mentioning "webtoapp" is consumed with no action.
                return true;
            }
            else
            {
                // Ordinary links load inside this same view instead of going to another app;
                // returning true below stops the default handling so the load is not repeated.
                view.loadUrl(url);
            }

            return true;
        }

    }

    private void loadCategoryPoi(String responseString)
    {
        try {
            // Encodes twice, so the page must decode twice: "{" becomes "%7B" and then "%257B",
            // and a space becomes "+" and then "%2B".
            String encodedPoi = URLEncoder.encode(URLEncoder.encode(responseString, "UTF-8"), "UTF-8");
            Logger.d("RecommendMap", "POI : " + encodedPoi);
            loadUrl("javascript:categoryPoi('" + encodedPoi + "')");
        } catch (UnsupportedEncodingException e) {

        }
    }

    private void requestNearbyPoi()
    {
        // When the map is disabled no request is made, matching loadMapUrl, which loads nothing in
        // that case.
        if (AppPreferences.getInstance().isMapDisabled()) return;

        try
        {
            // The center comes from the mapX and mapY query parameters of the currently loaded
            // URL; a missing parameter puts null into the map.
            String url = getUrl();
            Uri uri = Uri.parse(url);

            if (uri == null) return;

            Map<String, String> params = new LinkedHashMap<>();
            params.put("radius", "500");
            params.put("content_type_id", "76");
            params.put("lang", getResources().getString(R.string.language));
            params.put("mapX", uri.getQueryParameter("mapX"));
            params.put("mapY", uri.getQueryParameter("mapY"));

            RequestHelper.addCommonParams(activity, params);

            ApiClient.getInstance().getNearbyPoi(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody body = response.body();
                        // error responses carry no body
                        if (body == null) {
                            return;
                        }
                        String responseString = body.string();
                        // Parse failures are caught below, so malformed JSON sends nothing to the
                        // page.
                        MapPoiData data = new Gson().fromJson(responseString, new TypeToken<MapPoiData>() {}.getType());

                        // Forwards only when the outer result is "Y" and the nested contents
                        // result is "OK"; the page receives the raw JSON text, not the parsed
                        // object.
                        if (data != null && data.contents != null
                                && "Y".equals(data.result) && "OK".equals(data.contents.result)) {
                            loadCategoryPoi(responseString);
                        }
                    } catch (IOException | JsonParseException e) {

                    }
                }

                // Network failures leave the page without POI data; nothing is retried or shown.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
        catch (Exception ex)
        {
        }
    }

    public String[] getMapCenter()
    {
        // Returns the field itself, so later mapcenter messages change the array the caller
        // already holds.
        return mapCenter;
    }

    public void loadMapUrl(String url)
    {
        if (AppPreferences.getInstance().isMapDisabled())
        {
            // With the map disabled nothing is loaded; the view just gets a semi-transparent black
            // background.
            setBackgroundColor(Color.parseColor("#80000000"));
        }
        else
        {
            Logger.d("RecommendMap", "URL : " + url);
            loadUrl(url);
        }
    }

    /**
     * Sets the host, the optional error view and whether finished pages trigger the POI request;
     * call before loading so onPageFinished sees these values.
     */
    public void attachHost(Activity activity, View errorView, boolean usePoi)
    {
        this.activity = activity;
        this.errorView = errorView;
        this.usePoi = usePoi;
    }

    public void setTrackingData(List<OnTripTrackingDao> trackingData)
    {
        this.trackingData = trackingData;
    }

    /**
     * A null or empty date disables both tracking-line branches in onPageFinished.
     */
    public void setTripDate(String tripDate)
    {
        this.tripDate = tripDate;
    }
}
