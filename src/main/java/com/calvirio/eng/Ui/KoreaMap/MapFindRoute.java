/*
 * Lets the user pick a route's start and end, then requests public-transport routes between them.
 * The end passed in the intent is written to RouteStore, which holds both ends, and the other end
 * becomes the one the keyword search fills. Choosing a result stores it, switches editing to the
 * other end, and requests routes once both ends are set. Keyword results are paged, and a token
 * makes sure only the newest request's answer is used. A usable answer opens MapFindRouteView with
 * the raw JSON, and RESULT_OK from that screen closes this one.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.FindRouteData;
import com.calvirio.eng.Network.Response.SearchPoiData;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.View.DividerItemDecoration;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.calvirio.eng.Utils.data.RouteStore;
import com.calvirio.eng.adapter.PoiAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;
import com.calvirio.eng.api.service.RouteApi;
import com.scottyab.rootbeer.RootBeer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import app.support.ViewUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Route start and end. The caller hands over one end: "poi" as the start ("routeType" 0) or as the
 * end (1); it is kept in RouteStore, so an end chosen earlier on another screen completes the
 * route. The missing end is searched by keyword. With both ends the public-transport routes are
 * requested and shown in MapFindRouteView; when that screen is confirmed this one closes too.
 */
public class MapFindRoute extends BaseActivity implements TopBar.TopBarListener,
        SearchEditText.OnEditTextValueListener, PoiAdapter.PoiSelectListener {
    private static final String POI_SEARCH_URL = "https://poi-api.example/YOUR_API_KEY/searchPoi";
    /**
     * Sent as pagesize. A page that returns exactly this many items means another page may follow.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Request code for MapFindRouteView; its RESULT_OK finishes this screen.
     */
    private static final int REQUEST_ROUTE_VIEW = 7301;

    private TopBar topBar;
    private TextView startText;
    private TextView endText;
    private SearchEditText searchEdit;
    private RecyclerView poiList;
    private View findButton;
    private View emptyView;

    private PoiAdapter poiAdapter;
    private LinearLayoutManager layoutManager;
    private RouteStore routeStore;

    /** The end the search fills: RouteStore.START or RouteStore.END. */
    private int editing;
    /**
     * The last page loaded for lastQuery. It changes only after a successful reply.
     */
    private int page = 1;
    private boolean hasNextPage;
    /**
     * True while a page request is running, so the scroll listener does not ask for the same next
     * page twice.
     */
    private boolean loadingPage;
    private String lastQuery = "";
    /**
     * Raised by each search and by choosing a result. A reply whose token no longer matches is
     * ignored, so stale results never reach the list.
     */
    private int searchToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_find_route);

        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.find_route));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);

        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        searchEdit = findViewById(R.id.search);
        poiList = findViewById(R.id.list);
        findButton = findViewById(R.id.btn_find);
        emptyView = findViewById(R.id.empty);

        routeStore = RouteStore.getInstance(this);
        // A missing routeType defaults to 0, which makes the given place the start.
        int routeType = getIntent().getIntExtra("routeType", 0);
        PoiItemDao poi = getIntent().getParcelableExtra("poi");
        int given = routeType == 1 ? RouteStore.END : RouteStore.START;
        // If from() gives null for the place, the store is left as it was, keeping any end stored
        // earlier.
        RouteStore.RouteSelection selection = RouteStore.RouteSelection.from(poi);
        if (selection != null) {
            routeStore.set(given, selection);
        }
        // The search fills the end the caller did not give.
        editing = given == RouteStore.START ? RouteStore.END : RouteStore.START;

        layoutManager = new LinearLayoutManager(this);
        poiList.setLayoutManager(layoutManager);
        poiList.addItemDecoration(new DividerItemDecoration(this, ViewUtils.dpToPx(0.5f)));
        poiAdapter = new PoiAdapter(this, 0);
        poiAdapter.setOnPoiSelectListener(this);
        poiList.setAdapter(poiAdapter);
        poiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when scrolling down reaches the last item, no request is
                // running and the last page was full. For example, with 50 items shown and the
                // last one visible, page 2 is requested.
                if (dy > 0 && !loadingPage && hasNextPage
                        && layoutManager.findLastVisibleItemPosition() >= poiAdapter.getDataSize() - 1) {
                    searchPoi(page + 1, lastQuery);
                }
            }
        });

        searchEdit.setOnEditTextValueListener(this);
        startText.setOnClickListener(v -> edit(RouteStore.START));
        endText.setOnClickListener(v -> edit(RouteStore.END));
        findViewById(R.id.btn_swap).setOnClickListener(v -> swap());
        findButton.setOnClickListener(v -> searchRoute());

        showSelections();
        // If RouteStore already holds both ends, routes are requested at once, with no search.
        if (routeStore.get(RouteStore.START) != null && routeStore.get(RouteStore.END) != null) {
            searchRoute();
        }
    }

    @Override
    protected void onResume() {
        // On a rooted device or an emulator a message is shown, but the screen goes on working.
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(this, "find_route");
    }

    /**
     * Changes which end the next chosen result fills; nothing stored is cleared.
     */
    private void edit(int which) {
        editing = which;
        showSelections();
        searchEdit.requestFocus();
    }

    private void swap() {
        RouteStore.RouteSelection start = routeStore.get(RouteStore.START);
        RouteStore.RouteSelection end = routeStore.get(RouteStore.END);
        // Both ends are read before either is written, so each ends up on the other side.
        routeStore.set(RouteStore.START, end);
        routeStore.set(RouteStore.END, start);
        showSelections();
    }

    private void showSelections() {
        RouteStore.RouteSelection start = routeStore.get(RouteStore.START);
        RouteStore.RouteSelection end = routeStore.get(RouteStore.END);
        startText.setText(start != null ? start.name : getString(R.string.route_choose_start));
        endText.setText(end != null ? end.name : getString(R.string.route_choose_end));
        startText.setSelected(editing == RouteStore.START);
        endText.setSelected(editing == RouteStore.END);
        searchEdit.setHint(editing == RouteStore.START ? R.string.route_choose_start : R.string.route_choose_end);
        findButton.setEnabled(start != null && end != null);
    }

    @Override
    public void onSearchSubmit(View view, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A new query drops earlier results and starts again at page 1; empty text is ignored.
        ViewUtils.hideKeyboard(this, view);
        poiAdapter.clear();
        searchPoi(1, text);
    }

    private void searchPoi(int page, String query) {
        loadingPage = true;
        // The token is taken before the call, so its callbacks can tell whether a newer search or
        // a selection came after.
        final int token = ++searchToken;
        progress.show();
        lastQuery = query;
        Map<String, String> params = new HashMap<>();
        params.put("q", query);
        params.put("output", "json");
        params.put("lang", getString(R.string.language));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        RequestHelper.addCommonParams(this, params);
        ApiClient.getInstance().get(POI_SEARCH_URL, params).enqueue(new Callback<SearchPoiData>() {
            @Override
            public void onResponse(Call<SearchPoiData> call, Response<SearchPoiData> response) {
                // A stale reply leaves progress and loadingPage alone, because whatever raised the
                // token has already set them.
                if (token != searchToken) {
                    return;
                }
                progress.hide();
                loadingPage = false;
                SearchPoiData data = response.body();
                // Success needs a 2xx response, a body, and resultErr present and equal to 0. Any
                // failure stops further paging and shows the server's message if it sent one.
                if (!response.isSuccessful() || data == null || data.resultErr == null || data.resultErr != 0) {
                    hasNextPage = false;
                    if (data != null && !TextUtils.isEmpty(data.resultMsg)) {
                        DialogUtils.showToast(MapFindRoute.this, data.resultMsg);
                    }
                    return;
                }
                // The page parameter is copied to the field only on success.
                MapFindRoute.this.page = page;
                // A short page, such as 37 of 50, or a missing count ends paging.
                hasNextPage = data.currentItems != null && data.currentItems == PAGE_SIZE;
                poiAdapter.setKeyword(query);
                poiAdapter.addItems(data.items);
                // The empty view shows when the adapter holds nothing after adding, as with a
                // first page of no items.
                emptyView.setVisibility(poiAdapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
                poiList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<SearchPoiData> call, Throwable t) {
                if (token != searchToken) {
                    return;
                }
                progress.hide();
                loadingPage = false;
                DialogUtils.showMessage(MapFindRoute.this, getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onPoiSelected(PoiItemDao poiItem) {
        RouteStore.RouteSelection selection = RouteStore.RouteSelection.from(poiItem);
        if (selection == null) {
            return;
        }
        routeStore.set(editing, selection);
        searchEdit.setTextWatcher(false);
        searchEdit.setText("");
        searchEdit.setTextWatcher(true);
        searchEdit.clearFocus();
        ViewUtils.hideKeyboard(this, searchEdit);
        poiAdapter.clear();
        // Raising the token discards any page request still running, and loadingPage is reset so
        // it cannot block later searches.
        searchToken++;
        loadingPage = false;
        progress.hide();
        poiList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // After one end is filled the search moves to the other. For example, with the start
        // given, choosing an end switches editing back to the start.
        editing = editing == RouteStore.START ? RouteStore.END : RouteStore.START;
        showSelections();
        if (routeStore.get(RouteStore.START) != null && routeStore.get(RouteStore.END) != null) {
            searchRoute();
        }
    }

    private void searchRoute() {
        final RouteStore.RouteSelection start = routeStore.get(RouteStore.START);
        final RouteStore.RouteSelection end = routeStore.get(RouteStore.END);
        if (start == null || end == null) {
            return;
        }
        progress.show();
        // The four coordinates are kept in their own map, so MapFindRouteView gets exactly SX, SY,
        // EX and EY as the extra "xy".
        final HashMap<String, String> coordinates = new HashMap<>();
        coordinates.put("SX", String.valueOf(start.x));
        coordinates.put("SY", String.valueOf(start.y));
        coordinates.put("EX", String.valueOf(end.x));
        coordinates.put("EY", String.valueOf(end.y));
        // The copy holds the coordinates first, then the language and the common params.
        Map<String, String> params = new LinkedHashMap<>(coordinates);
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(this, params);
        RouteApi.getInstance().searchRoute(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progress.hide();
                // A read or JSON error leaves route null and ends in the not-found message.
                String json = null;
                FindRouteData route = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        json = response.body().string();
                        route = BusStopDetailParser.parseRoute(new JSONObject(json));
                    }
                } catch (Exception e) {
                    route = null;
                }
                // An answer counts as empty only if both path and path2 are empty. The server's
                // errMsg is shown when present, otherwise the not-found text.
                if (route == null || (route.path.isEmpty() && route.path2.isEmpty())) {
                    String message = route != null && !TextUtils.isEmpty(route.errMsg) ? route.errMsg : getString(R.string.route_not_found);
                    DialogUtils.showMessage(MapFindRoute.this, message);
                    return;
                }
                Intent intent = new Intent(MapFindRoute.this, MapFindRouteView.class);
                // The raw JSON string is passed on, not the parsed FindRouteData.
                intent.putExtra("route", json);
                intent.putExtra("start", start.toPoi());
                intent.putExtra("end", end.toPoi());
                intent.putExtra("xy", coordinates);
                startActivityForResult(intent, REQUEST_ROUTE_VIEW);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress.hide();
                // Cancel does nothing, and retry sends the same request again.
                DialogUtils.showConfirmDialog(MapFindRoute.this, "", getString(R.string.network_error),
                        getString(R.string.cancel), getString(R.string.retry), () -> { }, () -> retry(call));
            }

            private void retry(Call<ResponseBody> call) {
                progress.show();
                // A Retrofit Call runs only once, so a clone is enqueued with this same callback,
                // which can offer retry again on another failure.
                call.clone().enqueue(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROUTE_VIEW && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open result list and the keyboard; only the next back leaves the
        // screen.
        if (poiList.getVisibility() == View.VISIBLE) {
            poiList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            searchEdit.clearFocus();
            ViewUtils.hideKeyboard(this, searchEdit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTopBarClickListener(View view) {
        if (view.getId() == R.id.btn_1) {
            // The top bar's back finishes at once, skipping the list-hiding step of onBackPressed.
            finish();
        }
    }
}
