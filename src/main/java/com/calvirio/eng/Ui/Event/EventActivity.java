/*
 * Lists events in two tabs, ongoing (mode 0, status "I") and completed (mode 1, status "R"),
 * fetching them 50 per page from EventApiService and appending each page to EventAdapter. onCreate
 * sets up the top bar, the tab buttons and the list, loads the first ongoing page and, when
 * started with an event_id extra, opens WebActivity for that event on top. Scrolling down to the
 * end requests the next page for the adapter's current mode, gated by canLoadMore and hasMore. A
 * tab tap resets page to 1, clears the adapter and loads that tab. Failures offer a dialog to
 * leave or retry.
 */
package com.calvirio.eng.Ui.Event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.EventV2Data;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.WebActivity;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.adapter.EventAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.EventApiService;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventActivity extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener {
    private Activity activity;
    private RecyclerView recyclerView;
    private TopBar topBar;
    private View emptyView;

    private Button ongoingButton;
    private Button completedButton;

    private EventAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * These scroll measurements are refreshed by onScrolled on each downward scroll and read only
     * there.
     */
    private int firstVisiblePosition;
    private int visibleCount;
    private int totalItemCount;

    /**
     * page is the next page number to send; loadEvents sends the current value and then increments
     * it, so the first call sends 1 and leaves 2.
     */
    private int page = 1;
    /** The latest page request; an answer to an earlier one, sent before a tab tap, is dropped. */
    private Call<EventV2Data> eventsCall;
    /**
     * canLoadMore permits one scroll-triggered load. It is cleared when that load starts and set
     * again only by a successful response.
     */
    private boolean canLoadMore = true;
    /**
     * Recomputed after each successful page from its size and totalCount; once false, scrolling no
     * longer starts a load.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_layout);
        activity = this;
        // Find view
        recyclerView = findViewById(R.id.list);
        topBar = findViewById(R.id.topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTitle(getString(R.string.event));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(0);
        emptyView = findViewById(R.id.empty);
        ongoingButton = findViewById(R.id.btn_event_list);
        completedButton = findViewById(R.id.btn_event_complete_list);
        ongoingButton.setOnClickListener(this);
        completedButton.setOnClickListener(this);
        // List
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EventAdapter(activity);
        adapter.setMode(0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger a load.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Fires when the last laid-out child reaches the end of the list, e.g. 8
                    // children from position 42 in a list of 50 gives 50 >= 50. canLoadMore is
                    // cleared even when hasMore is false, so later scrolls do nothing until a
                    // response sets it again.
                    if (canLoadMore && (visibleCount + firstVisiblePosition) >= totalItemCount) {
                        canLoadMore = false;
                        if (hasMore) {
                            loadEvents(adapter.getMode());
                        }
                    }
                }
            }
        });

        loadEvents(0);

        // Check id
        int eventId = getIntent().getIntExtra("event_id", -1);
        if (eventId > -1) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("type", 63);
            intent.putExtra("event_id", eventId);
            intent.putExtra("status", "I");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_event_list) {
            // Set button look
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setTextAppearance(int) exists only from API 23, so older devices use the variant
                // that also takes a Context. The chosen tab gets ButtonStyleFilter1 and box_14,
                // the other tab ButtonStyleFilter2 and box_15.
                ongoingButton.setTextAppearance(R.style.ButtonStyleFilter1);
                completedButton.setTextAppearance(R.style.ButtonStyleFilter2);
            } else {
                ongoingButton.setTextAppearance(activity, R.style.ButtonStyleFilter1);
                completedButton.setTextAppearance(activity, R.style.ButtonStyleFilter2);
            }
            ongoingButton.setBackgroundResource(R.drawable.box_14);
            completedButton.setBackgroundResource(R.drawable.box_15);
            // Empty adapter data
            page = 1;
            adapter.clearItems();
            adapter.setMode(0);
            loadEvents(0);
        } else if (v.getId() == R.id.btn_event_complete_list) {
            // Set button look
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ongoingButton.setTextAppearance(R.style.ButtonStyleFilter2);
                completedButton.setTextAppearance(R.style.ButtonStyleFilter1);
            } else {
                ongoingButton.setTextAppearance(activity, R.style.ButtonStyleFilter2);
                completedButton.setTextAppearance(activity, R.style.ButtonStyleFilter1);
            }
            ongoingButton.setBackgroundResource(R.drawable.box_15);
            completedButton.setBackgroundResource(R.drawable.box_14);
            // Clear data
            page = 1;
            adapter.clearItems();
            adapter.setMode(1);
            loadEvents(1);
        }
    }

    /**
     * status 0 requests "I" and 1 requests "R"; any other value finishes the activity without
     * sending a request.
     */
    private void loadEvents(int status) {
        progress.show();
        // A raw Map lets the Integer page go in beside the String values.
        Map params = new LinkedHashMap<>();
        params.put("lang", getResources().getString(R.string.language));
        params.put("osType", "android");
        params.put("page", page++);
        params.put("pageSize", "50");

        if (status == 0) {
            params.put("status", "I");
        } else if (status == 1) {
            params.put("status", "R");
        } else {
            finish();
            return;
        }
        RequestHelper.addCommonParams(EventActivity.this, params);
        // eventsCall is set before enqueue so both callbacks can tell whether their call is still
        // the latest one.
        eventsCall = EventApiService.getInstance().getEvents(params);
        eventsCall.enqueue(new Callback<EventV2Data>() {
            @Override
            public void onFailure(@NonNull Call<EventV2Data> call, @NonNull Throwable error) {
                if (call != eventsCall) {
                    return;
                }
                progress.dismiss();
                // The left button leaves through onBackPressed; the right one resends the same
                // request.
                DialogUtils.showConfirmDialog(activity, "", getString(R.string.network_error),
                        getString(R.string.finish), getString(R.string.retry), this::goBack, () -> retry(call));
            }

            @Override
            public void onResponse(@NonNull Call<EventV2Data> call, @NonNull Response<EventV2Data> response) {
                if (call != eventsCall) {
                    return;
                }
                progress.dismiss();
                if (response.isSuccessful() && "Y".equals(response.body().result)) {
                    // Re-arms the scroll listener so the next page can be requested.
                    canLoadMore = true;
                    // The count is read before addItems so only the new rows are announced, e.g.
                    // 50 existing and 50 new rows gives an insert at 50 of 50 rows.
                    int lastIndex = adapter.getItemCount();
                    adapter.addItems(response.body().event);
                    adapter.notifyItemRangeInserted(lastIndex, response.body().event.size());
                    int curIndex = adapter.getItemCount();
                    // 50개씩 보내주는 데 만약 50개를 꽉 채워서 보내줬는데 50개였을 때 totalCount와 차이가 없다면
                    // 사실은 더 가져오지 못하는 상황이므로 체크
                    if (response.body().event.size() == 50 && curIndex != response.body().totalCount) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    // The empty view is shown only when no event has been loaded at all.
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (adapter.getItemCount() > 0) {
                    // An unsuccessful response or a result other than "Y" on a later page offers
                    // the same choice as a network failure, keeping the earlier pages visible.
                    DialogUtils.showConfirmDialog(activity, "", getString(R.string.network_error),
                            getString(R.string.finish), getString(R.string.retry), this::goBack, () -> retry(call));
                } else {
                    // With no items loaded, it shows the empty view and leaves canLoadMore false.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            /***
             * Retry request
             *
             * @param call Call to retry
             */
            private void retry(Call<EventV2Data> call) {
                // A Retrofit Call runs only once, so a clone is sent instead. Storing it in
                // eventsCall lets its callbacks pass the identity check, and page is not
                // incremented again, so the same page is requested.
                progress.show();
                eventsCall = call.clone();
                eventsCall.enqueue(this);
            }

            private void goBack() {
                // Leaving goes through onBackPressed rather than finish, so any back handling in
                // the activity still applies.
                activity.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // On each resume, a rooted device detected by RootBeer, or else an emulator, gets an alert
        // before the screen view "event" is sent to analytics.
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
        AnalyticsTracker.getInstance().sendScreenView(this, "event");
    }

    @Override
    public void onTopBarClickListener(View v) {
        // Any top bar click closes the screen.
        finish();
    }
}
