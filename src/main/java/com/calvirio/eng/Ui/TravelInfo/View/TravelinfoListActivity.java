/*
 * Shows the search results for a keyword, with a spinner that filters them by content type.
 * onCreate reads the "keyword" extra and closes the screen when it is missing or empty; otherwise
 * searchKeyword sends it to the search API. keywordSearchCallback passes a good result to
 * ContentListAdapter and to showFilterResults, which builds the spinner entries with their counts.
 * Picking a spinner entry, or a type inside the list, narrows the adapter and shows the top bar's
 * third button, which resets the filter. A dim overlay follows the dropdown's open state and
 * closes the dropdown when touched.
 */
package com.calvirio.eng.Ui.TravelInfo.View;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.FilterData;
import com.calvirio.eng.Network.Response.KeywordSearchData;
import com.calvirio.eng.Network.Response.dao.ContentDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.View.BetterSpinner;
import com.calvirio.eng.adapter.ContentListAdapter;
import com.calvirio.eng.adapter.SpinnerFilterAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.KeywordSearchApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelinfoListActivity extends BaseActivity implements TopBar.TopBarListener,
        BetterSpinner.OnDropDownChangeListener, ContentListAdapter.OnKeywordSelectedListener {
    private TopBar topBar;
    private RecyclerView resultList;
    private BetterSpinner spinner;
    private View dimView;
    private ContentListAdapter contentAdapter;
    private SpinnerFilterAdapter filterAdapter;

    /**
     * Runs when the spinner reports dismissal; it closes the dropdown and hides the dim overlay
     * 100 ms later, on the looper of the thread that created the Handler.
     */
    private void dismissSpinnerDelayed() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                spinner.dismissDropDown();
                dimView.setVisibility(View.GONE);
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Builds the label as the title, two tabs, then the count inside a font tag: title "NEWS" with
     * count "12" gives "NEWS\t\t<font color=#00D0DD>12</font>", which DateUtils.fromHtml converts
     * before display.
     */
    private void onFilterSelected(AdapterView parent, View view, int position, long id) {
        FilterData data = (FilterData) parent.getAdapter().getItem(position);
        String text = "<font color=#00D0DD>" + data.count;
        text = text + "</font>";
        text = data.title + "\t\t" + text;
        spinner.setText(DateUtils.fromHtml(text));
        filterAdapter.setSelectedPosition(position);
        topBar.getBtn3().setVisibility(View.VISIBLE);
        topBar.getBtn3().setBackgroundResource(R.drawable.bt_top_close);
        contentAdapter.filterByContentType(data.contentTypeId);
    }

    /**
     * Asks for one page of up to 2000 results across all content types, then shows the loading
     * indicator; the callback hides it on either outcome.
     */
    private void searchKeyword(String keyword) {
        Map<String, String> searchMap = new LinkedHashMap<>();
        searchMap.put("lang", getResources().getString(R.string.language));
        searchMap.put("keyword", keyword);
        searchMap.put("contentTypeId", "ALL");
        searchMap.put("page", "1");
        searchMap.put("pageSize", "2000");
        RequestHelper.addCommonParams(this, searchMap);
        KeywordSearchApi.getInstance().search(searchMap).enqueue(keywordSearchCallback);
        loadingIndicator.showLoading();
    }

    /**
     * Kept as a field so that retrySearch can enqueue the same callback again.
     */
    private Callback<KeywordSearchData> keywordSearchCallback = new Callback<KeywordSearchData>() {
        @Override
        public void onFailure(Call<KeywordSearchData> call, Throwable t) {
            loadingIndicator.hideLoading();
            DialogUtils.showErrorDialog(TravelinfoListActivity.this, "", getString(R.string.network_error),
                    getString(R.string.finish),
                    getString(R.string.retry),
                    () -> closeScreen(),
                    () -> retrySearch(call));
        }

        @Override
        public void onResponse(Call<KeywordSearchData> call, Response<KeywordSearchData> response) {
            loadingIndicator.hideLoading();
            // Needs both a successful HTTP status and a result of "Y"; otherwise the list and
            // filters stay as they were.
            if (response.isSuccessful() && "Y".equals(response.body().result)) {
                contentAdapter.setData(response.body());
                showFilterResults(response.body());
            }
        }

        private void closeScreen() {
            finish();
        }

        // A Retrofit Call can run only once, so the retry enqueues a clone of the failed call.
        private void retrySearch(Call callObject) {
            loadingIndicator.showLoading();
            callObject.clone().enqueue(keywordSearchCallback);
        }
    };

    /**
     * Orders the filters as news, then highlights, then content entries in the order of
     * DateUtils.contentTypeIds. News and highlights are added only when their total is above zero,
     * and each is named from its first item's type. A content entry whose type is not in that
     * array gets no filter, and two entries of the same type give two filters.
     */
    private void showFilterResults(KeywordSearchData data) {
        FilterData filterData;
        ArrayList<FilterData> filters = new ArrayList<>();
        if (data.newsTotal > 0) {
            filterData = new FilterData();
            filterData.title = DateUtils.getContentTypeName(this, data.news.get(0).contentTypeId).toUpperCase();
            filterData.count = String.valueOf(data.newsTotal);
            filterData.contentTypeId = data.news.get(0).contentTypeId;
            filters.add(filterData);
        }

        if (data.highlightsTotal > 0) {
            filterData = new FilterData();
            filterData.title = DateUtils.getContentTypeName(this, data.highlights.get(0).contentTypeId).toUpperCase();

            filterData.count = String.valueOf(data.highlightsTotal);
            filterData.contentTypeId = data.highlights.get(0).contentTypeId;
            filters.add(filterData);
        }

        for (String ctid : DateUtils.contentTypeIds) {
            for (ContentDao contentData : data.contents) {
                if (ctid.equals(contentData.contentTypeId)) {
                    filterData = new FilterData();
                    filterData.title = DateUtils.getContentTypeName(this, contentData.contentTypeId).toUpperCase();

                    filterData.count = String.valueOf(contentData.totalCount);
                    filterData.contentTypeId = contentData.contentTypeId;
                    filters.add(filterData);
                }
            }
        }

        filterAdapter.setFilters(filters);

        spinner.setOnItemClickListener((parent, view, position, id) -> onFilterSelected(parent, view, position, id));
    }

    /**
     * Returning true consumes the touch, so it does not reach the views under the overlay.
     */
    private boolean onDimTouched(View v, MotionEvent event) {
        spinner.dismissDropDown();
        dimView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onDropDownChanged(boolean open) {
        if (open) {
            dimView.setVisibility(View.VISIBLE);
        } else {
            dimView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the list adapter with a content type id; the spinner label changes only when the
     * filter adapter finds that type, but the list is filtered in either case.
     */
    @Override
    public void onTypeSelected(String keyword) {
        int index = filterAdapter.findPosition(keyword);
        if (index != -1) {
            FilterData data = filterAdapter.getItem(index);
            String text = "<font color=#00D0DD>" + data.count;
            text = text + "</font>";
            text = data.title + "\t\t" + text;
            spinner.setText(DateUtils.fromHtml(text));
            filterAdapter.setSelectedPosition(index);
        }

        contentAdapter.filterByContentType(keyword);
        topBar.getBtn3().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list_layout);

        topBar = findViewById(R.id.topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(1);
        resultList = findViewById(R.id.list);

        spinner = findViewById(R.id.spinner);
        spinner.setLongClickable(false);
        spinner.setOnDropDownChangeListener(this);

        dimView = findViewById(R.id.dimm_view);
        dimView.setOnTouchListener((v, event) -> onDimTouched(v, event));

        spinner.setOnDismissListener(() -> dismissSpinnerDelayed());

        filterAdapter = new SpinnerFilterAdapter(this, R.layout.spinner_row);
        spinner.setAdapter(filterAdapter);
        spinner.setText(getString(R.string.select));

        resultList.setLayoutManager(new LinearLayoutManager(this));
        contentAdapter = new ContentListAdapter(this);
        contentAdapter.setOnKeywordSelectedListener(this);
        resultList.setAdapter(contentAdapter);

        // Without an intent, or with an empty or missing "keyword" extra, the screen closes at
        // once and makes no search.
        if (getIntent() != null) {
            String keyword = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                topBar.setTitle(keyword.toUpperCase());
                searchKeyword(keyword);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Checks for root first and checks for an emulator only when the device is not rooted; in
        // either case it shows an alert and the screen keeps running.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
    }

    @Override
    public void onTopBarClickListener(View v) {
        if (v.getId() == R.id.btn_1) {
            finish();
        } else if (v.getId() == R.id.btn_3) {
            topBar.getBtn3().setVisibility(View.INVISIBLE);
            contentAdapter.clearSelection();
            spinner.setText(getString(R.string.select));
            filterAdapter.setSelectedPosition(-1);
        }
    }
}
