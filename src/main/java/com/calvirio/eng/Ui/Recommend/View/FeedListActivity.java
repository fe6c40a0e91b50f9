/*
 * Lists feeds in a three-column grid, fetching 50 per page. The first page loads in onCreate, and
 * scrolling down to the last loaded item requests the next page. canLoadMore keeps it to one
 * paging request at a time, and hasMoreItems stops paging at the server's total. A successful
 * reply appends items and re-opens paging; a failed request offers a choice between leaving the
 * screen and retrying the same request.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.FeedListData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.View.GridSpacingItemDecoration;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.ViewUtils;
import com.calvirio.eng.adapter.FeedListAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity to show feed list
 */
public class FeedListActivity extends BaseActivity {

    private TopBar topBar;
    private Activity activity;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FeedListAdapter adapter;
    /**
     * False once the adapter holds at least the server's totalCount.
     */
    private boolean hasMoreItems = true;
    private int firstVisiblePosition;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Cleared when a paging request starts and set again only by a "Y" reply.
     */
    private boolean canLoadMore = true;
    /**
     * Incremented before each paging request, so it names the last page asked for.
     */
    private int pageNumber = 1;

    private void onBackClick(View v) {
        finish();
    }

    private void loadFeeds(int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lang", getResources().getString(R.string.language));
        params.put("page", page);
        params.put("pageSize", 50);
        RequestHelper.addCommonParams(FeedListActivity.this, params);
        WeatherApi.getInstance().getFeeds(params)
                .enqueue(new Callback<FeedListData>() {
                    @Override
                    public void onResponse(Call<FeedListData> call, Response<FeedListData> response) {
                        loadingIndicator.hide();

                        // A non-"Y" result only hides the indicator. canLoadMore then stays as it
                        // was, so after a paging request no further pages are asked for.
                        if (response.body() != null && "Y".equals(response.body().result)) {
                            canLoadMore = true;
                            int startPosition = adapter.getItemCount();
                            adapter.addItems(response.body().feedList.list);
                            // The inserted range starts at the old count, e.g. 50 items plus a
                            // page of 50 notifies positions 50 to 99.
                            adapter.notifyItemRangeInserted(startPosition, response.body().feedList.list.size());

                            int totalCount = adapter.getItemCount();
                            // E.g. with a server total of 120, after 100 items hasMoreItems stays
                            // true. Once every item is loaded it turns false.
                            hasMoreItems = totalCount < response.body().feedList.totalCount;
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedListData> call, Throwable t) {
                        loadingIndicator.hide();

                        DialogUtils.showConfirmDialog(
                                FeedListActivity.this,
                                "",
                                getString(R.string.network_error),
                                getString(R.string.finish),
                                getString(R.string.retry),
                                () -> goBack(),
                                () -> retry(call));
                    }

                    // Uses the activity's back handling rather than calling finish directly.
                    private void goBack() {
                        activity.onBackPressed();
                    }

                    // Shows the indicator again and clones the failed call, so the same page is
                    // requested again with this same callback.
                    private void retry(Call call) {
                        loadingIndicator.show();
                        call.clone().enqueue(this);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list);

        activity = this;

        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.feed_title));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener((v) -> onBackClick(v));

        recyclerView = findViewById(R.id.list);

        adapter = new FeedListAdapter(this);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ViewUtils.dp(4), true));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // E.g. with 50 items, 12 children on screen and the first visible at 38, 12 +
                    // 38 = 50 reaches the total and page 2 is requested.
                    if (canLoadMore && (visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        canLoadMore = false;
                        // When hasMoreItems is false, canLoadMore is still cleared, and since no
                        // reply follows, paging stays off from then on.
                        if (hasMoreItems) {
                            loadFeeds(++pageNumber);
                        }
                    }
                }
            }
        });

        // pageNumber starts at 1, so this requests the first page.
        loadFeeds(pageNumber);
    }

    @Override
    protected void onResume() {
        // When RootBeer.isRooted() returns true, the rooted message is shown; otherwise an emulator
        // gets its own message. The activity keeps running, and the check repeats on every resume.
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();
    }
}
