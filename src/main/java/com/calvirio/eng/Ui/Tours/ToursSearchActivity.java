/*
 * Runs a tour keyword search and shows the results in a list. A search starts from the keyword
 * intent extra at startup or from a submit in SearchEditText. search builds the request parameters
 * and enqueues them on SearchApi, and searchCallback fills TourSearchAdapter with the returned
 * list. A failed request, or a response whose result is not Y, opens a dialog that offers to close
 * the screen or retry the same request.
 */
package com.calvirio.eng.Ui.Tours;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.OtaKeywrodSearchData;
import com.calvirio.eng.R;
import com.calvirio.eng.adapter.TourSearchAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.SearchApi;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.View.SearchEditText;
import app.support.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToursSearchActivity  extends BaseActivity implements TopBar.TopBarListener, SearchEditText.OnEditTextValueListener {

    private TopBar topBar;
    private SearchEditText searchEdit;
    private RecyclerView resultList;

    /**
     * Created in onCreate before any search runs, so a response normally finds it set.
     */
    private TourSearchAdapter adapter;

    /**
     * Clears focus first, then sends the language string resource and the keyword, plus the common
     * parameters RequestHelper adds. The LinkedHashMap keeps the order in which they were put.
     */
    private void search(String keyword) {
        searchEdit.clearFocus();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getResources().getString(R.string.language));
        params.put("keyword", keyword);
        RequestHelper.addCommonParams(this, params);

        SearchApi.getInstance().search(params).enqueue(searchCallback);
    }

    /**
     * Only a submit starts a search; text edits and focus changes are ignored.
     */
    @Override
    public void onValueChanged(String text) {

    }

    @Override
    public void onSearchSubmit(View view, String text) {
        search(text);
    }

    @Override
    public void onFocusChanged(View view, boolean hasFocus) {

    }

    private Callback<OtaKeywrodSearchData> searchCallback = new Callback<OtaKeywrodSearchData>() {
        @Override
        public void onResponse(Call<OtaKeywrodSearchData> call, Response<OtaKeywrodSearchData> response) {
            progress.hide();
            ViewUtils.hideKeyboard(ToursSearchActivity.this, searchEdit);

            // Success needs an HTTP 2xx status and a body whose result field equals Y; anything
            // else goes to onFailure, so the user sees the same retry dialog.
            if (response.isSuccessful() && "Y".equals(response.body().result)) {
                if (adapter != null) {
                    adapter.setItems(response.body().list);
                }
            } else {
                onFailure(call, new IllegalStateException("Search request was not successful"));
            }
        }

        @Override
        public void onFailure(Call<OtaKeywrodSearchData> call, Throwable t) {
            progress.hide();
            DialogUtils.showConfirmDialog(ToursSearchActivity.this
                    , ""
                    , getString(R.string.network_error)
                    , getString(R.string.finish)
                    , getString(R.string.retry)
                    , () -> {
                        finishScreen();
                    }
                    , () -> {
                        retryRequest(call);
                    });
        }

        // A Retrofit Call can run only once, so retry enqueues a clone with the same parameters
        // and reuses this callback.
        private void retryRequest(Call<OtaKeywrodSearchData> call) {
            progress.show();
            call.clone().enqueue(searchCallback);
        }

        private void finishScreen() {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tours_search);

        topBar = findViewById(R.id.tours_search_topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTitle(R.string.TOURS);
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(0);

        searchEdit = findViewById(R.id.tours_search_searchedit);
        searchEdit.setOnEditTextValueListener(this);

        resultList = findViewById(R.id.tours_searched_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TourSearchAdapter(this);
        resultList.setAdapter(adapter);

        // When a keyword extra is given, the field is filled and the search runs right away.
        if (getIntent() != null) {
            if (getIntent().hasExtra("keyword")) {
                String keyword = getIntent().getStringExtra("keyword");
                searchEdit.setText(keyword);
                search(keyword);
            }
        }
        AnalyticsTracker.getInstance().sendScreen(this, "tours_search");

    }


    @Override
    public void onTopBarClickListener(View view) {
        // Only btn_3 closes the screen; other top bar clicks are ignored.
        if (view.getId() == R.id.btn_3) {
            AnalyticsTracker.getInstance().sendEvent(this, "tours_search_close");

            finish();
        }
    }


}
