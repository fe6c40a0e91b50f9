/*
 * Shows a web map page in a WebView, with a native bar of category buttons, an optional panel for
 * one place, and buttons for search, the subway map, the member's places, adding a place and the
 * user's position. The centre starts at the given place, the saved map position or a fixed
 * default, and later follows the page. After the page's first load, loadCategory fetches places of
 * the chosen category near the centre and passes the JSON to the page's categoryPoi script. The
 * page answers through webtoapp: links handled in MapClient, and pageLoaded holds category
 * requests back until the page exists.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.MapPoiData;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.KoreaMap.MyPlace.MyPlaceAdd;
import com.calvirio.eng.Ui.KoreaMap.MyPlace.MyPlaceDetail;
import com.calvirio.eng.Ui.KoreaMap.MyPlace.MyPlaceList;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;
import base.BaseFragment;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Korea map (menu 2): the map page, a bar of place categories whose places around the map's
 * centre are put on the map, and the map's screens: keyword search around the centre, the subway
 * map, the member's places and adding one, bus stops and place details tapped on the map, and a
 * route from or to a place. Opened on a category ("pin", a content type id, with the map level), on
 * one place (a POI, whose category is shown around it, with route buttons), or on the user's
 * position.
 */
public class KoreaMapFragment extends BaseFragment implements TopBar.TopBarListener {
    private static final String ARG_PIN = "pin";
    private static final String ARG_LEVEL = "level";
    private static final String ARG_POI = "poi";
    /**
     * Filled by String.format in onCreateView with centre x, centre y and zoom level, in that
     * order.
     */
    private static final String MAP_URL = "http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=N&level=%s";
    private static final int DEFAULT_LEVEL = 7;
    /**
     * Sent as radius both with the category request and to MapSearch, so both look at the same
     * area around the centre.
     */
    private static final int NEARBY_RADIUS = 3000;
    /** Seoul City Hall, when no position is known. */
    private static final double DEFAULT_X = 126.97837954;
    private static final double DEFAULT_Y = 37.56676178;
    /**
     * Request codes of the two screens whose RESULT_OK reloads the map page in onActivityResult.
     */
    private static final int REQUEST_ADD_PLACE = 5121;
    private static final int REQUEST_PLACE_DETAIL = 5122;

    private WebView webView;
    private LinearLayout categoryLayout;
    private View poiLayout;

    /**
     * The selected content type id. 0 means no category: loadCategory then sends nothing, and no
     * button is selected.
     */
    private int pin;
    private PoiItemDao poi;
    /**
     * Kept as strings because they go straight into the page URL, the request params and script
     * calls. Updated by mapcenter links and by moveToMyLocation.
     */
    private String centerX;
    private String centerY;
    /**
     * Set by the first onPageFinished and cleared before a reload, so the category is requested
     * once per page load and never before the page's script exists.
     */
    private boolean pageLoaded;

    public static KoreaMapFragment newInstance() {
        // No category, at DEFAULT_LEVEL zoom.
        return newInstance(0, DEFAULT_LEVEL);
    }

    /** pin: the content type id whose places are shown at once (0 for none); level: map zoom. */
    public static KoreaMapFragment newInstance(int pin, int level) {
        KoreaMapFragment fragment = new KoreaMapFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PIN, pin);
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    /** The map centred on one place; its id, when set, is its content type id. */
    public static KoreaMapFragment newInstance(PoiItemDao poi) {
        KoreaMapFragment fragment = new KoreaMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_POI, poi);
        // A null place or one without an id gives pin 0, so no category is loaded. Level 4
        // replaces DEFAULT_LEVEL.
        args.putInt(ARG_PIN, poi != null && poi.id != null ? poi.id : 0);
        args.putInt(ARG_LEVEL, 4);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.korea_map_fragment, container, false);
        // The map lies over the fragment below it; its taps must not reach that one.
        root.setClickable(true);
        // Without arguments every value falls back: pin 0, no place, DEFAULT_LEVEL.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        pin = args.getInt(ARG_PIN);
        poi = args.getParcelable(ARG_POI);
        int level = args.getInt(ARG_LEVEL, DEFAULT_LEVEL);

        TopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.korea_map));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);

        webView = root.findViewById(R.id.web);
        categoryLayout = root.findViewById(R.id.layout_category);
        poiLayout = root.findViewById(R.id.layout_poi);

        // The place panel and route buttons appear only when the place has both coordinates. A
        // place without them is handled like no place, though a pin taken from its id still
        // selects a category.
        if (poi != null && poi.cx != null && poi.cy != null) {
            centerX = String.valueOf(poi.cx);
            centerY = String.valueOf(poi.cy);
            poiLayout.setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.tv_poi_title)).setText(poi.name);
            ((TextView) root.findViewById(R.id.tv_poi_addr)).setText(poi.address);
            root.findViewById(R.id.btn_start).setOnClickListener(v -> openRoute(0));
            root.findViewById(R.id.btn_end).setOnClickListener(v -> openRoute(1));
        } else {
            double x = AppPreferences.getInstance().getMapX();
            double y = AppPreferences.getInstance().getMapY();
            // A stored 0 counts as unknown for each axis on its own, so only that axis takes the
            // default.
            centerX = String.valueOf(x == 0 ? DEFAULT_X : x);
            centerY = String.valueOf(y == 0 ? DEFAULT_Y : y);
            poiLayout.setVisibility(View.GONE);
        }

        buildCategories(inflater);
        root.findViewById(R.id.btn_search).setOnClickListener(v -> openSearch());
        root.findViewById(R.id.btn_subway).setOnClickListener(v -> startActivity(new Intent(getActivity(), SubwayMap.class)));
        root.findViewById(R.id.btn_myplace).setOnClickListener(v -> openMyPlaces());
        root.findViewById(R.id.btn_add_place).setOnClickListener(v -> addPlace());
        root.findViewById(R.id.btn_location).setOnClickListener(v -> moveToMyLocation());

        // JavaScript must be on because categories and the position are sent to the page as
        // javascript: URLs loaded into this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new MapClient());
        // With the map turned off the page is never loaded, so onPageFinished never sets
        // pageLoaded and loadCategory returns at once.
        if (AppPreferences.getInstance().isMapDisabled()) {
            webView.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            webView.loadUrl(RequestHelper.buildUrl(requireContext(), String.format(MAP_URL, centerX, centerY, level)));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "koreamap");
    }

    private void buildCategories(LayoutInflater inflater) {
        categoryLayout.removeAllViews();
        // One button is made per content type id. Its tag holds the id string, so selection can
        // compare it with pin and the click can parse it back.
        for (String typeId : DateUtils.contentTypeIds) {
            TextView button = (TextView) inflater.inflate(R.layout.korea_map_category, categoryLayout, false);
            button.setText(DateUtils.getContentTypeName(requireContext(), typeId));
            button.setTag(typeId);
            // pin is compared as a string, so a pin of 0, or an id not in the list, selects no
            // button.
            button.setSelected(String.valueOf(pin).equals(typeId));
            button.setOnClickListener(v -> selectCategory(Integer.parseInt((String) v.getTag())));
            categoryLayout.addView(button);
        }
    }

    private void selectCategory(int typeId) {
        // Tapping the selected category again clears it to 0; tapping another switches to that
        // one.
        pin = pin == typeId ? 0 : typeId;
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            View child = categoryLayout.getChildAt(i);
            child.setSelected(String.valueOf(pin).equals(child.getTag()));
        }
        if (pin == 0) {
            // Clearing needs no request: categoryPoi gets an empty string instead of place JSON.
            webView.loadUrl("javascript:categoryPoi('')");
        } else {
            loadCategory();
        }
    }

    /** Puts the places of the chosen category around the map's centre on the map. */
    private void loadCategory() {
        // Returns without a request when nothing is selected, before the first page load
        // (onPageFinished calls again then), or once the fragment has no activity.
        if (pin == 0 || !pageLoaded || getActivity() == null) {
            return;
        }
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("radius", String.valueOf(NEARBY_RADIUS));
        params.put("content_type_id", String.valueOf(pin));
        params.put("lang", getString(R.string.language));
        params.put("mapX", centerX);
        params.put("mapY", centerY);
        RequestHelper.addCommonParams(requireContext(), params);
        // The pin at request time. If the user has changed category since, the reply is dropped in
        // onResponse.
        final int requested = pin;
        ApiClient.getInstance().getNearbyPoi(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.hide();
                // A dropped reply still closes its body. On the reading path, string() reads and
                // closes it.
                if (!isAdded() || requested != pin || response.body() == null) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return;
                }
                try {
                    String body = response.body().string();
                    MapPoiData data = new Gson().fromJson(body, MapPoiData.class);
                    // Places are drawn only when the outer result is "Y" and the inner contents
                    // result is "OK"; any other answer shows the no-places toast.
                    if (data != null && "Y".equals(data.result) && data.contents != null && "OK".equals(data.contents.result)) {
                        // Encoded twice: the page decodes twice, and no quote can end the script's string.
                        String encoded = URLEncoder.encode(URLEncoder.encode(body, "UTF-8"), "UTF-8");
                        webView.loadUrl("javascript:categoryPoi('" + encoded + "')");
                    } else {
                        DialogUtils.showToast(requireActivity(), getString(R.string.korea_map_no_places));
                    }
                } catch (Exception e) {
                    // Parse and encoding errors are only logged; the loader was already hidden
                    // above.
                    Logger.error("KoreaMap", "category: " + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    DialogUtils.showMessage(requireActivity(), getString(R.string.network_error));
                }
            }
        });
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), MapSearch.class);
        // The centre is parsed to floats for the search screen; an unparsable value becomes 0.
        intent.putExtra("mapx", parseFloat(centerX));
        intent.putExtra("mapy", parseFloat(centerY));
        intent.putExtra("radius", NEARBY_RADIUS);
        startActivity(intent);
    }

    private void openMyPlaces() {
        // Both the member's places and adding a place need a login; otherwise only a message is
        // shown.
        if (!AppPreferences.getInstance().isLoggedIn()) {
            DialogUtils.showMessage(requireActivity(), getString(R.string.login_required));
            return;
        }
        startActivity(new Intent(getActivity(), MyPlaceList.class));
    }

    private void addPlace() {
        if (!AppPreferences.getInstance().isLoggedIn()) {
            DialogUtils.showMessage(requireActivity(), getString(R.string.login_required));
            return;
        }
        startActivityForResult(new Intent(getActivity(), MyPlaceAdd.class), REQUEST_ADD_PLACE);
    }

    private void moveToMyLocation() {
        double x = AppPreferences.getInstance().getCurrentX();
        double y = AppPreferences.getInstance().getCurrentY();
        // Zero on either axis counts as no known position.
        if (x == 0 || y == 0) {
            DialogUtils.showToast(requireActivity(), getString(R.string.korea_map_no_location));
            return;
        }
        centerX = String.valueOf(x);
        centerY = String.valueOf(y);
        // The centre moves first, so the loadCategory call below searches around the new position.
        webView.loadUrl("javascript:currentPoi(" + x + "," + y + ")");
        loadCategory();
    }

    /** routeType 0: the shown place is the route's start; 1: its end. */
    private void openRoute(int routeType) {
        Intent intent = new Intent(getActivity(), MapFindRoute.class);
        intent.putExtra("routeType", routeType);
        // The shown place is passed on unchanged; MapFindRoute stores it as start or end according
        // to routeType.
        intent.putExtra("poi", poi);
        startActivity(intent);
    }

    /**
     * Any failure, a null string included, returns 0 instead of throwing.
     */
    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the add or detail screen returns RESULT_OK the page is reloaded. pageLoaded is
        // cleared first, so the next onPageFinished loads the category again.
        if ((requestCode == REQUEST_ADD_PLACE || requestCode == REQUEST_PLACE_DETAIL) && resultCode == android.app.Activity.RESULT_OK) {
            pageLoaded = false;
            webView.reload();
        }
    }

    @Override
    public void onTopBarClickListener(View view) {
        // btn_1 works as back.
        if (view.getId() == R.id.btn_1) {
            requireActivity().onBackPressed();
        }
    }

    /** Takes the map page's "webtoapp:" links instead of loading them. */
    private class MapClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finish after a load or reload triggers the category request. Later
            // calls are ignored until onActivityResult clears the flag.
            if (!pageLoaded) {
                pageLoaded = true;
                loadCategory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Other URLs load in the WebView as usual. Every webtoapp: URL is consumed by
            // returning true, even an unknown or malformed one.
            if (!url.startsWith("webtoapp:")) {
                return false;
            }
            try {
                if (url.startsWith("webtoapp:mapcenter:")) {
                    // "webtoapp:mapcenter:<x>:<y>" after each move of the map.
                    String[] center = url.substring("webtoapp:mapcenter:".length()).split(":");
                    // For example, webtoapp:mapcenter:127.0:37.5 sets centerX to "127.0" and
                    // centerY to "37.5"; the strings are used as received.
                    centerX = center[0];
                    centerY = center[1];
                } else if (url.startsWith("webtoapp:busstop:")) {
                    // "webtoapp:busstop:<stationId>:<arsId>:<encoded name>"
                    String[] stop = url.substring("webtoapp:busstop:".length()).split(":", 3);
                    Intent intent = new Intent(getActivity(), BusStopDetail.class);
                    intent.putExtra("stationId", stop[0]);
                    intent.putExtra("arsId", stop[1]);
                    // The limit of 3 keeps any colons inside the name. A missing name becomes
                    // empty, while fewer than two parts throw and are only logged.
                    intent.putExtra("stationName", stop.length > 2 ? Uri.decode(stop[2]) : "");
                    startActivity(intent);
                } else if (url.startsWith("webtoapp:view")) {
                    // "webtoapp:view:<a>:<b>:<uri>" whose uri is a place or a content.
                    String link = url.split("webtoapp:view:")[1].split(":", 3)[2];
                    // The link is put under a fixed scheme and host so Uri can read its path and
                    // query, with or without a leading slash.
                    Uri uri = Uri.parse("webtoapp://vkg" + (link.startsWith("/") ? link : "/" + link));
                    if ("/place/detail".equals(uri.getPath())) {
                        Intent intent = new Intent(getActivity(), MyPlaceDetail.class);
                        intent.putExtra("place_id", uri.getQueryParameter("place_id"));
                        intent.putExtra("lang", uri.getQueryParameter("lang"));
                        startActivityForResult(intent, REQUEST_PLACE_DETAIL);
                    } else {
                        // Any other path is read as a content link, with both ids taken from the
                        // link's own query.
                        Uri content = Uri.parse(link);
                        Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                        intent.putExtra("content_id", content.getQueryParameter("content_id"));
                        intent.putExtra("content_type_id", content.getQueryParameter("content_type_id"));
                        startActivity(intent);
                    }
                } else if (url.startsWith("webtoapp:category:complete")) {
                    loader.hide();
                }
            } catch (Exception e) {
                // Malformed links, such as ones with missing parts, are only logged, and the URL
                // is still consumed.
                Logger.error("KoreaMap", "link: " + url);
            }
            return true;
        }
    }
}
