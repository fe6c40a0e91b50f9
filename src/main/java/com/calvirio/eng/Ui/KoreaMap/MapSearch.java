/*
 * Searches places by keyword around a map point and lists them, falling back to the keyword
 * history when there is nothing to show. onCreate reads the centre and radius from the intent,
 * wires a history list and a results list, and shows the saved history. A keyword comes either
 * from tapping a history entry or from submitting the search field, which also saves it to
 * history; search() then sends it with the coordinates and radius. When any results come back, the
 * history list is replaced by the results. A filter chosen in the results adapter redraws the
 * stored response without a new request, and the top bar's btn_3 resets the filter to 0. Tapping a
 * result opens MapActivity with that place serialized to JSON.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ContentListData;
import com.calvirio.eng.Network.Response.ContentPoiData;
import com.calvirio.eng.Network.Response.MapSearchData;
import com.calvirio.eng.Network.Response.dao.SearchItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.calvirio.eng.Utils.history.SearchHistory;
import app.support.AppPreferences;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;
import com.calvirio.eng.adapter.ContentListAdapter;
import com.calvirio.eng.adapter.KeywordAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapSearch extends BaseActivity implements TopBar.TopBarListener, KeywordAdapter.OnKeywordClickListener, SearchEditText.OnEditTextValueListener, ContentListAdapter.OnItemClickListener, ContentListAdapter.OnKeywordSelectedListener {

    private SearchEditText searchEdit;
    private Activity activity;
    private TopBar topBar;
    private RecyclerView listView;
    private RecyclerView contentListView;
    private KeywordAdapter searchAdapter;
    private ContentListAdapter contentAdapter;
    /**
     * Holds the last successful response body so onTypeSelected can filter it again without a new
     * request; it is null until the first search succeeds.
     */
    private MapSearchData searchData;
    private View emptyView;
    /**
     * 0 means "not set"; search() replaces both values with the stored preference coordinates when
     * either is 0.
     */
    private Float mapX = 0.0f, mapY = 0.0f;
    private int radius = 0;
    /**
     * 0 is the unfiltered state; btn_3 is shown only while this is nonzero.
     */
    private int filterType = 0;
    private String keyword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_search);
        activity = this;
        topBar = findViewById(R.id.topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTitle(getString(R.string.search));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(1);
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.list);
        contentListView = findViewById(R.id.content_list);
        mapX = getIntent().getFloatExtra("mapx", 0);
        mapY = getIntent().getFloatExtra("mapy", 0);
        radius = getIntent().getIntExtra("radius", 500);

        searchEdit = findViewById(R.id.search);
        searchEdit.setOnEditTextValueListener(this);
        searchAdapter = new KeywordAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(searchAdapter);
        searchAdapter.setOnKeywordClickListener(this);

        contentAdapter = new ContentListAdapter(this);
        contentListView.setLayoutManager(new LinearLayoutManager(this));
        contentListView.setAdapter(contentAdapter);
        contentAdapter.setOnKeywordSelectedListener(this);
        contentAdapter.setOnItemClickListener(this);

        // resetSearch ignores both arguments; it only hides the keyboard, drops focus and loads
        // history.
        resetSearch(0, "ALL");
    }

    private void loadHistory() {
        ArrayList<SearchHistory.Item> items = SearchHistory.getInstance(this).getItems();

        // With no history, the empty view shows and the keyword list is left as it was.
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            List<SearchItemDao> adapterItems = new ArrayList<>();
            for (SearchHistory.Item it : items) {
                adapterItems.add(new SearchItemDao(it.keyword));
            }
            emptyView.setVisibility(View.GONE);
            // Each saved keyword becomes one list entry, in the order the history returns them.
            searchAdapter.setItems(0, adapterItems);
        }
    }

    private void search() {
        progress.show();
        // The old results are cleared before sending, so a failed request leaves the results list
        // empty; onFailure only hides progress.
        contentAdapter.clear();

        Map<String, String> params = new LinkedHashMap<>();
        // member_no is sent only when a member number is stored.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getMemberNo())) {
            params.put("member_no", AppPreferences.getInstance().getMemberNo());
        }
        params.put("keyword", keyword);
        // Both coordinates are replaced even when only one is 0. For example, an intent with mapx
        // 126.9 and mapy 0 sends both stored preference values.
        if (mapX == .0f || mapY == .0f) {
            mapX = (float) AppPreferences.getInstance().getMapX();
            mapY = (float) AppPreferences.getInstance().getMapY();
        }

        params.put("mapx", String.valueOf(mapX));
        params.put("mapy", String.valueOf(mapY));
        // The radius is 500 when the intent has no "radius" extra.
        params.put("radius", String.valueOf(radius));
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(this, params);
        ApiClient.getSearchService().getSearchResult(params).enqueue(new Callback<MapSearchData>() {
            @Override
            public void onFailure(Call<MapSearchData> call, Throwable t) {
                progress.hide();
            }

            @Override
            public void onResponse(Call<MapSearchData> call, Response<MapSearchData> response) {
                progress.hide();
                if (!response.isSuccessful()) return;

                // Writes the keyword back into the field, so a search started from a history tap
                // shows its keyword there too.
                searchEdit.setText(keyword);
                contentAdapter.setKeyword(keyword);
                searchData = response.body();
                // Results show when the three sources together have any hits; for example, counts
                // of 0, 2 and 0 add up to 2, so the list is drawn with the current filterType.
                if (searchData.konestApi.totalcount + searchData.tourApi.totalcount + searchData.place.totalcount > 0) {
                    contentAdapter.setData(response.body(), filterType);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    contentListView.setVisibility(View.VISIBLE);
                    // The close button gets its icon and shows for any filter other than 0, as in
                    // onTypeSelected.
                    topBar.getBtn3().setVisibility(filterType != 0 ? View.VISIBLE : View.INVISIBLE);
                    topBar.getBtn3().setBackgroundResource(R.drawable.bt_top_close);
                } else {
                    // With no hits, the empty view replaces both lists.
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    contentListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void resetSearch(int position, String name) {
        ViewUtils.hideKeyboard(this, searchEdit);
        searchEdit.clearFocus();
        loadHistory();
    }

    @Override
    public void onTopBarClickListener(View v) {
        if (v.getId() == R.id.btn_1) {
            finish();
        } else if (v.getId() == R.id.btn_3) {
            // Hides the close button and returns the list to filter 0.
            topBar.getBtn3().setVisibility(View.INVISIBLE);
            onTypeSelected("0");
        }
    }

    @Override
    protected void onResume() {
        RootBeer rb = new RootBeer(this);
        if (rb.isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if(DeviceUtils.isEmulator()){
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();
    }

    @Override
    public void onKeywordClick(SearchItemDao select, int position) {
        keyword = select.title;
        search();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("type", 6156);
        intent.putExtra("title", contentAdapter.getItems().get(position).title);
        intent.putExtra("wgs84X", contentAdapter.getItems().get(position).wgs84X);
        intent.putExtra("wgs84Y", contentAdapter.getItems().get(position).wgs84Y);
        ContentListData selContentData = contentAdapter.getItems().get(position);
        ContentPoiData item = new ContentPoiData();
        // content_type_id "12" and "13" pick the konest and place types; any other id is sent as
        // kto and keeps its own content type id.
        if ("12".equals(selContentData.content_type_id)) { // konest
            item.type = "konest";
            item.myplace = "N";
            item.contenttypeid = "";
            item.tel = selContentData.tel;
        } else if ("13".equals(selContentData.content_type_id)) { // myplace
            item.type = "place";
            item.contenttypeid = "";
            item.myplace = "Y";
            item.openyn = selContentData.openYn;
            item.member_name = selContentData.memberName;
            item.lang = selContentData.lang;
        } else { // kto
            item.type = "kto";
            item.contenttypeid = selContentData.content_type_id;
            item.myplace = "N";
        }
        item.mapx = selContentData.wgs84X;
        item.mapy = selContentData.wgs84Y;
        item.contentid = selContentData.content_id;
        item.title = selContentData.title;
        item.content = selContentData.content;
        item.address = selContentData.addr1;
        item.tel = selContentData.tel;
        item.firstimage2 = selContentData.firstImage2;
        // The whole ContentPoiData is sent to MapActivity as one Gson JSON string under "JSON".
        intent.putExtra("JSON", new Gson().toJson(item));
        startActivity(intent);
    }

    @Override
    public void onValueChanged(String name) {
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
    }

    @Override
    public void onSearch(View v, String text) {
        // Empty input is ignored. The keyword is saved to history before the request, so it stays
        // in history even if the search fails.
        if (!TextUtils.isEmpty(text)) {
            keyword = text;
            SearchHistory.getInstance(this).save(true, keyword);
            search();
        }
    }

    @Override
    public void onTypeSelected(String type) {
        // A type equal to the current filter returns early. A type that is not a number throws and
        // is caught, leaving the filter unchanged.
        try {
            if (!TextUtils.isEmpty(type)) {
                int res = Integer.valueOf(type);
                if (res == filterType) return;
                else filterType = res;

                contentAdapter.clear();
                // Redraws from the stored searchData rather than asking the server again.
                contentAdapter.setData(searchData, res);
                if (res != 0) {
                    topBar.getBtn3().setVisibility(View.VISIBLE);
                } else {
                    topBar.getBtn3().setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }
}
