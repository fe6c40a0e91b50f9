/*
 * A search screen that keeps a list of keyword suggestions and a list of search results, and
 * switches between them. A radio group chooses among recent keywords from local storage and
 * recommended or popular keywords fetched over the network; all of them are shown in
 * KeywordAdapter. Submitting text or tapping a keyword saves it as a recent search and runs a
 * content search, whose results replace the suggestions in ContentListAdapter. Focusing the search
 * field again goes back to the suggestions on the recent tab. Each network callback hides the
 * shared loading dialog, and on failure it offers to either close the screen or retry the same
 * request.
 */
package com.calvirio.eng.Ui.Search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.KeywordSearchData;
import com.calvirio.eng.Network.Response.SearchData;
import com.calvirio.eng.Network.Response.dao.SearchItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.ViewUtils;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.calvirio.eng.Utils.database.RecentSearchStore;
import com.calvirio.eng.adapter.ContentListAdapter;
import com.calvirio.eng.adapter.KeywordAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.KeywordSearchApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements SearchEditText.OnEditTextValueListener,
        KeywordAdapter.OnKeywordClickListener, RadioGroup.OnCheckedChangeListener, TopBar.TopBarListener, ContentListAdapter.OnKeywordSelectedListener {
    private TopBar topBar;
    private SearchEditText searchEditText;
    private RecyclerView recentList;
    private RecyclerView contentList;
    private View defaultLayout;
    private KeywordAdapter keywordAdapter;
    private ContentListAdapter contentAdapter;
    private RadioGroup searchTypeGroup;
    /**
     * Holds the last submitted or tapped keyword, which requestList sends for type 3 searches.
     */
    private String keyword = "";
    /**
     * Handles both the recommended and the popular keyword requests. Either result is shown as tab
     * 1 in keywordAdapter.
     */
    private Callback<SearchData> searchCallback = new Callback<SearchData>() {
        @Override
        public void onFailure(final Call<SearchData> call, Throwable t) {
            loadingDialog.dismiss();
            DialogUtils.showConfirm(SearchActivity.this, "", getString(R.string.network_error)
                    , getString(R.string.finish), getString(R.string.retry), () -> {
                        finish();
                    }, () -> {
                        loadingDialog.show();
                        // A Retrofit Call can run only once, so the retry enqueues a clone of the
                        // failed call with the same callback.
                        call.clone().enqueue(searchCallback);
                    });
        }

        @Override
        public void onResponse(Call<SearchData> call, Response<SearchData> response) {
            loadingDialog.dismiss();
            // The body is read only after a successful status. A result other than "Y" leaves the
            // current list unchanged.
            if (!response.isSuccessful() || !"Y".equals(response.body().result))
                return;
            keywordAdapter.setItems(1, response.body().items);
        }
    };
    private Callback<KeywordSearchData> keywordCallback = new Callback<KeywordSearchData>() {
        @Override
        public void onFailure(final Call<KeywordSearchData> call, Throwable t) {
            loadingDialog.dismiss();
            DialogUtils.showConfirm(SearchActivity.this, "", getString(R.string.network_error)
                    , getString(R.string.finish), getString(R.string.retry), () -> {
                        finish();
                    }, () -> {
                        loadingDialog.show();
                        call.clone().enqueue(keywordCallback);
                    });
        }

        @Override
        public void onResponse(Call<KeywordSearchData> call, Response<KeywordSearchData> response) {
            loadingDialog.dismiss();
            if (!response.isSuccessful() || !"Y".equals(response.body().result))
                return;
            // The results list replaces the keyword area. onFocusChanged reverses this.
            defaultLayout.setVisibility(View.GONE);
            contentList.setVisibility(View.VISIBLE);
            contentAdapter.setData(response.body());
            AnalyticsTracker.getInstance().sendScreen(SearchActivity.this, "search_result");
        }
    };

    /**
     * type selects the source: 0 reads recent searches from local storage, 1 asks for recommended
     * keywords, 2 asks for popular keywords, and 3 runs a keyword search filtered by contentId.
     * Other values do nothing after the keyboard is hidden. The loading dialog is shown only for
     * the three network types.
     */
    private void requestList(int type, String contentId) {
        ViewUtils.hideKeyboard(this, searchEditText);
        searchEditText.clearFocus();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getResources().getString(R.string.language));
        RequestHelper.addCommonParams(this, params);

        if (type == 0) {
            loadRecentSearches();
        } else if (type == 1) {
            KeywordSearchApi.getInstance().getRecommendKeywords(params).enqueue(searchCallback);
            loadingDialog.show();
        } else if (type == 2) {
            KeywordSearchApi.getInstance().getPopularKeywords(params).enqueue(searchCallback);
            loadingDialog.show();
        } else if (type == 3) {
            // Requests the first page with a page size of 2000, so one response carries the whole
            // result set.
            params.put("keyword", keyword);
            params.put("contentTypeId", contentId);
            params.put("page", "1");
            params.put("pageSize", "2000");
            KeywordSearchApi.getInstance().searchKeyword(params).enqueue(keywordCallback);
            loadingDialog.show();
        }
    }

    /**
     * An empty or null store clears the list instead of leaving keywords from another tab. Each
     * stored keyword becomes a SearchItemDao shown as tab 0.
     */
    private void loadRecentSearches() {
        ArrayList<RecentSearchStore.RecentSearch> recentKeywords
                = RecentSearchStore.getInstance(SearchActivity.this).getRecentSearches();

        if (recentKeywords == null || recentKeywords.isEmpty()) {
            keywordAdapter.clear();
            return;
        }

        List<SearchItemDao> dao = new ArrayList<>();
        for (RecentSearchStore.RecentSearch recentSearch : recentKeywords)
            dao.add(new SearchItemDao(recentSearch.keyword));

        keywordAdapter.setItems(0, dao);
    }

    /**
     * Typing alone starts no request. A search begins only on submit or on a keyword tap.
     */
    @Override
    public void onValueChanged(String keyword) {

    }

    @Override
    public void onKeywordClick(SearchItemDao item, int currentTab) {
        searchEditText.setTextWatcher(false);

        searchEditText.setText(item.title);
        keyword = item.title;
        RecentSearchStore.getInstance(SearchActivity.this).saveKeyword(true, keyword);
        requestList(3, "ALL");

        searchEditText.setTextWatcher(true);
    }

    @Override
    public void onSearchSubmit(View v, String keyword) {
        if (TextUtils.isEmpty(keyword))
            return;

        this.keyword = keyword;
        RecentSearchStore.getInstance(SearchActivity.this).saveKeyword(true, this.keyword);

        requestList(3, "ALL");
    }

    @Override
    public void onTypeSelected(String contentId) {
        AnalyticsTracker.getInstance().sendScreen(this, "search_more");
        contentAdapter.showMore(contentId);
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if (contentList.getVisibility() == View.VISIBLE) {
            contentList.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            contentAdapter.clear();
            // RadioGroup.check would fire onCheckedChanged. The listener is detached around it so
            // the recent tab is selected without a second load, and loadRecentSearches runs once
            // below.
            searchTypeGroup.setOnCheckedChangeListener(null);
            searchTypeGroup.check(R.id.rb_recent);
            searchTypeGroup.setOnCheckedChangeListener(this);

            loadRecentSearches();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.rb_recent:
                AnalyticsTracker.getInstance().sendEvent(this, "recent");
                requestList(0, "ALL");
                break;
            case R.id.rb_recommend:
                AnalyticsTracker.getInstance().sendEvent(this, "search_recommend");

                requestList(1, "ALL");
                break;
            case R.id.rb_popular:
                AnalyticsTracker.getInstance().sendEvent(this, "search_popular");
                requestList(2, "ALL");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        topBar = findViewById(R.id.topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTitle(getString(R.string.search));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(0);

        recentList = findViewById(R.id.list);
        contentList = findViewById(R.id.content_list);
        searchTypeGroup = findViewById(R.id.search_radio);

        keywordAdapter = new KeywordAdapter(this);
        recentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.setLayoutManager(new LinearLayoutManager(this));

        defaultLayout = findViewById(R.id.lyaout_default);
        contentAdapter = new ContentListAdapter(this);
        recentList.setAdapter(keywordAdapter);
        contentList.setAdapter(contentAdapter);
        keywordAdapter.setOnKeywordClickListener(this);

        searchEditText = findViewById(R.id.search);
        searchEditText.setOnEditTextValueListener(this);
        searchTypeGroup.setOnCheckedChangeListener(this);
        contentAdapter.setOnKeywordSelectedListener(this);
        // The screen opens on recent searches, which are read locally without a network call.
        requestList(0, "ALL");
    }

    @Override
    protected void onResume() {
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(this, "search");
    }

    @Override
    public void onTopBarClickListener(View v) {
        // Only btn_3 is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_3:
                AnalyticsTracker.getInstance().sendEvent(this, "search_close");
                finish();
                break;
        }
    }
}
