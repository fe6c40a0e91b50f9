/*
 * Shows a city subway map inside a WebView and keeps a list of recently picked station routes for
 * the chosen city and language. The city index is stored in preferences and the language comes
 * from a string resource. Both become codes that go into the map request and into the recent-route
 * query. Search text and taps on stored routes are sent to the page as javascript: calls. The page
 * reports picked stations back through the bridge registered as "myClient", which fills one shared
 * route object and saves it once both ends are set. Focusing the search box swaps the map for the
 * recent list, and back or losing focus swaps it back.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.MainActivity;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import app.support.ViewUtils;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.calvirio.eng.Utils.database.SubwayRepository;
import com.calvirio.eng.Utils.database.model.SubwayRoute;

import org.json.JSONObject;

import java.util.List;

public class SubwayMap extends BaseActivity implements TopBar.TopBarListener, SearchEditText.OnEditTextValueListener, MainActivity.BackPressHandler {
    private TopBar topBar;
    private WebView webView;
    private View layoutList;
    private SearchEditText searchEditText;
    private Button settingButton;

    private RecyclerView recyclerView;
    private RouteAdapter adapter;
    private SubwayRepository repository;

    /**
     * One of five fixed codes chosen from the stored city index. It is sent in the map request and
     * filters the recent-route query.
     */
    private String cityCode;
    /**
     * Set only in loadMap, so it stays null until the first map load.
     */
    private String languageCode;

    /**
     * Filled field by field from the page through JsBridge and saved as a whole. loadMap replaces
     * it, so stations picked on an earlier map are never combined with new ones.
     */
    private SubwayRoute currentRoute = new SubwayRoute();

    /**
     * Runs from the city dialog. Choosing the index already stored returns at once, so the current
     * city is not reloaded. An index outside 0 to 3 falls through to "3000". For example, index 2
     * gives "4000", is stored, and reloads the map.
     */
    private void setCity(int index) {
        if (AppPreferences.getInstance().getSubwayCity() == index) {
            return;
        }

        if (index == 0) {
            cityCode = "1000";
        } else if (index == 1) {
            cityCode = "7000";
        } else if (index == 2) {
            cityCode = "4000";
        } else if (index == 3) {
            cityCode = "5000";
        } else {
            cityCode = "3000";
        }

        // Stored before reloading so the dialog next opens with this city checked.
        AppPreferences.getInstance().setSubwayCity(index);
        loadMap();
    }

    private void onSettingClick(View view) {
        // The stored index is passed as the preselected item, and the chosen index goes to
        // setCity.
        DialogUtils.showSingleChoiceDialog(this, R.string.change_city, R.array.subway_cities, AppPreferences.getInstance().getSubwayCity(), this::setCity);
    }

    /**
     * Builds a new adapter on every call. The query uses the codes from the last loadMap, so it
     * lists only routes saved for the current city and language.
     */
    private void showRecentList() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<SubwayRoute> datas  = repository.getRecentRoutes(languageCode, cityCode);

        adapter = new RouteAdapter(datas);
        recyclerView.setAdapter(adapter);

        if (datas.isEmpty()) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty).setVisibility(View.GONE);
        }
    }

    private class RouteViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconStart;
        public ImageView iconEnd;
        public TextView textStart;
        public TextView textEnd;
        public ImageView btnRemove;

        public RouteViewHolder(@NonNull View itemView) {
            super(itemView);
            iconStart = itemView.findViewById(R.id.iv_start);
            iconEnd = itemView.findViewById(R.id.iv_end);
            textStart = itemView.findViewById(R.id.tv_start);
            textEnd = itemView.findViewById(R.id.tv_end);
            btnRemove = itemView.findViewById(R.id.btn_remove);
        }
    }
    private class RouteAdapter extends RecyclerView.Adapter<RouteViewHolder> {
        private List<SubwayRoute> routes;

        public RouteAdapter(List<SubwayRoute> routes) {
            this.routes = routes;
        }

        /**
         * The position is NO_POSITION while a layout change is pending, and the click is then
         * ignored.
         */
        private void onRemoveClick(RouteViewHolder holder, View view) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Both station ids are read from the list before the row is removed, because the
            // position no longer points at this route afterwards.
            repository.deleteRoute(routes.get(position).startStationId, routes.get(position).endStationId);
            routes.remove(position);
            notifyDataSetChanged();

            if (routes.isEmpty()) {
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty).setVisibility(View.GONE);
            }
        }

        /**
         * Sends the stored coordinates and ids to the page, then reuses the focus-lost path to
         * show the map and hide the keyboard.
         */
        private void onItemClick(RouteViewHolder holder, View view) {

            SubwayRoute route = routes.get(holder.getAdapterPosition());

            setMarker(route.startX, route.startY, route.startStationId, route.endX, route.endY, route.endStationId);

            onSearchFocusChange(searchEditText, false);
        }

        @Override
        public int getItemCount() {
            return routes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
            holder.textStart.setText(routes.get(position).startStationName);
            holder.iconStart.setBackgroundResource(WeatherUtils.getDrawableId(SubwayMap.this, routes.get(position).startLine));

            holder.textEnd.setText(routes.get(position).endStationName);
            holder.iconEnd.setBackgroundResource(WeatherUtils.getDrawableId(SubwayMap.this, routes.get(position).endLine));


            // Listeners capture the holder, not the bound position, so a click reads the row's
            // current position at click time.
            holder.btnRemove.setOnClickListener(v -> onRemoveClick(holder, v));
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        }

        @NonNull
        @Override
        public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.subway_recent_row, parent, false);
            return new RouteViewHolder(root);
        }
    }

    /**
     * The language resource maps "en" to "1", "jp" to "2" and "cn" to "3", and any other value
     * also gives "1". For example, "jp" with city "4000" requests lang=2&cityCode=4000.
     */
    private void loadMap() {
        String code = getResources().getString(R.string.language);
        switch (code) {
            case "en":
                languageCode = "1";
                break;
            case "cn":
                languageCode = "3";
                break;
            case "jp":
                languageCode = "2";
                break;
            default:
                languageCode = "1";
                break;
        }

        // A fresh route tagged with the new codes, so the next save belongs to this city and
        // language.
        currentRoute = new SubwayRoute();
        currentRoute.cityCode = cityCode;
        currentRoute.languageCode = languageCode;
        webView.loadUrl(String.format("http://odsay.com:9000/odsay/mSubwaySvg?lang=%s&cityCode=%s", languageCode, cityCode));
    }

    /**
     * The six arguments go to setMarkerFromApp in order: start x, y and id, then end x, y and id,
     * each passed through jsLiteral.
     */
    private void setMarker(String sx, String sy, String si, String ex, String ey, String ei) {
        webView.loadUrl("javascript:setMarkerFromApp" + "(" + jsLiteral(sx) + ", " + jsLiteral(sy) + ", " + jsLiteral(si) + ", "
                + jsLiteral(ex) + ", " + jsLiteral(ey) + ", " + jsLiteral(ei) + ")");
    }

    /**
     * Null becomes the JS literal null. Plain integer or decimal text, with an optional leading
     * minus, is passed unquoted as a number. Anything else becomes a JSON-quoted string. For
     * example, "127.02" stays 127.02, while "12a" and "1e5" are quoted, since the pattern has no
     * exponent form.
     */
    private static String jsLiteral(String value) {
        if (value == null) {
            return "null";
        }
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    /**
     * Must run before loadMap so the bridge and clients are in place for the first page. With
     * caching off, the map is fetched on every load.
     */
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The page can call only the @JavascriptInterface methods of JsBridge, under the name
        // myClient.
        webView.addJavascriptInterface(new JsBridge(), "myClient");
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new MapWebViewClient());
        webView.setWebChromeClient(new MapChromeClient());
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSearchSubmit(View v, String s) {
        // Empty or null search text is ignored. languageCode is appended unquoted because it is
        // always a digit string.
        if (!TextUtils.isEmpty(s)) {
            // The search text is passed as a quoted JS string literal
            webView.loadUrl("javascript:searchSubwayByApp" + "(" + JSONObject.quote(s) + ", " + languageCode + ")");

        }
    }

    /**
     * Gaining focus hides the map and the settings button, shows the list and rebuilds it from the
     * repository. Losing focus reverses this and hides the keyboard.
     */
    @Override
    public void onSearchFocusChange(View v, boolean focus) {
        Logger.debug("TEST_LOG", "onEditFocusChange : " + focus);
        if (focus) {
            webView.setVisibility(View.GONE);
            layoutList.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);

            showRecentList();
        } else {
            webView.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);

            ViewUtils.hideKeyboard(SubwayMap.this, v);
        }
    }

    @Override
    public void handleBackPress() {

    }

    public void onMainActivityEvent(String code) {
    }

    /**
     * Views and the repository must exist before any map or list work. cityCode is computed
     * directly rather than through setCity, because setCity returns early when the index equals
     * the stored one and would leave cityCode null before loadMap reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_subwaymap);

        topBar = findViewById(R.id.topbar);
        webView = findViewById(R.id.web);
        layoutList = findViewById(R.id.layout_list);
        searchEditText = findViewById(R.id.search);
        settingButton = findViewById(R.id.btn_setting);

        repository = SubwayRepository.getInstance(this);

        topBar.setOnTopBarListener(this);
        topBar.setTitle(getString(R.string.subway_map));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBackClick);
        searchEditText.setOnEditTextValueListener(this);
        settingButton.setVisibility(View.VISIBLE);

        cityCode = cityCodeFor(AppPreferences.getInstance().getSubwayCity());

        setupWebView();
        loadMap();

        settingButton.setOnClickListener(this::onSettingClick);
    }

    /**
     * Same index-to-code mapping as setCity, without storing or reloading.
     */
    private String cityCodeFor(int index) {
        if (index == 0) {
            return "1000";
        } else if (index == 1) {
            return "7000";
        } else if (index == 2) {
            return "4000";
        } else if (index == 3) {
            return "5000";
        } else {
            return "3000";
        }
    }


    /**
     * Runs on every resume. The emulator check runs only when the root check passes. Either alert
     * only informs, and the screen stays usable.
     */
    @Override
    protected void onResume() {
        RootBeer rootbeer = new RootBeer(this);
        if (rootbeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }

        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(this, "subway");
    }

    @Override
    public void onTopBarClickListener(View v) {
        v.getId();
    }

    /**
     * While the recent list is showing, back restores the map, hides the keyboard and clears focus
     * from the search box. Only when the map is already visible does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);

            ViewUtils.hideKeyboard(this, webView);
            searchEditText.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    // The route is saved once both its start and end stations are known
    private class JsBridge {
        /**
         * Called from page JavaScript on a WebView background thread, not the UI thread. The route
         * is saved only when the start is already set. Because the same object is reused, each
         * later end pick saves again with the new end.
         */
        @JavascriptInterface
        public void setEndStation(String endX, String endY, String endStationId,
                                  String endLine, String endStationName) {
            Logger.debug("TEST_LOG", "setEndStation");
            currentRoute.endX = endX;
            currentRoute.endY = endY;
            currentRoute.endStationId = endStationId;
            currentRoute.endLine = endLine;
            currentRoute.endStationName = endStationName;

            if (!TextUtils.isEmpty(currentRoute.startStationId)) {
                Logger.debug("TEST_LOG", "Subway Save : " + currentRoute.toString());
                repository.saveRoute(currentRoute);
            }
        }

        @JavascriptInterface
        public void setStartStation(String startX, String startY, String startStationId,
                                    String startLine, String startStationName) {
            Logger.debug("TEST_LOG", "setStartStation");
            currentRoute.startX = startX;
            currentRoute.startY = startY;
            currentRoute.startStationId = startStationId;
            currentRoute.startLine = startLine;
            currentRoute.startStationName = startStationName;

            if (!TextUtils.isEmpty(currentRoute.endStationId)) {
                Logger.debug("TEST_LOG", "Subway Save : " + currentRoute.toString());
                repository.saveRoute(currentRoute);
            }
        }
    }

    /**
     * Each handler returns true so the WebView shows no dialog of its own and waits for the
     * JsResult. An alert dismissed by back still confirms, so the page is never left blocked.
     */
    public class MapChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(SubwayMap.this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> result.confirm())
                    .setOnCancelListener(dialog -> result.confirm())
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(SubwayMap.this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> result.confirm())
                    .setNegativeButton(R.string.cancel, (dialog, which) -> result.cancel())
                    .setOnCancelListener(dialog -> result.cancel())
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is raised to twice the space asked for. For example, spaceNeeded 1024
            // gives 2048.
            quotaUpdater.updateQuota(spaceNeeded * 2);
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }
    }

    private class MapWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.debug("TEST_LOG", "Subway url : " + url);

            if (parseAppUrl(url) == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }

        /**
         * Returns the URL split on colons, or null when the prefix is absent. For example,
         * "webtoapp:a:b" gives ["webtoapp","a","b"]. Only the null check is used.
         */
        public String[] parseAppUrl(String url) {
            String[] uri = null;
            if (url.startsWith("webtoapp:")) {
                uri = url.split(":");
            }

            return uri;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("TEST_LOG", "onPageFinished");
            loadingProgress.hide();

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("TEST_LOG", "onPageStarted");
            loadingProgress.show();

            super.onPageStarted(view, url, favicon);
        }
    }
}
