/*
 * Loads and shows one content type's places page by page. onCreate turns the arguments into a
 * content type code, a default sort and an area; onCreateView builds the list and calls reload;
 * scrolling near the end calls loadNextPage for the following page. The filter screen returns a
 * sort, a category and an area through onActivityResult, which relabels the filter button and
 * reloads from the first page. loadNextPage and its callbacks share the paging state (page,
 * totalCount, loadedCount, loading), and generation tells which reload a response belongs to, so
 * answers to an earlier filter are dropped.
 */
package com.calvirio.eng.Ui.TravelInfo.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.AreaBasedListData;
import com.calvirio.eng.Network.Response.dao.ListDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.FilterActivity;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.adapter.ContentListAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.AreaBasedApi;

import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The places of one content type in one area, from the server, a page at a time as the list is
 * scrolled; a place opens its detail. The filter (FilterActivity) changes the order, the
 * categories and the area. position is the content type's index in
 * R.array.recommend_cotent_type_code; as a screen of its own (tours = true, from a tour's nearby
 * places) it shows a top bar with a back button.
 */
public class TourListFragment extends BaseFragment {

    /**
     * onActivityResult checks this request code to pick out the filter screen's answer.
     */
    private static final int REQUEST_FILTER = 0x7042;
    private static final int PAGE_SIZE = 20;
    /** The server's order codes of the filter's sorts: popular, recommended, nearby, name, date. */
    private static final String[] ARRANGE = {"B", "S", "E", "A", "C"};

    /**
     * Index into R.array.recommend_cotent_type_code. onCreate sets it to 0 when it is out of
     * range, and it is sent to FilterActivity instead of the code itself.
     */
    private int position;
    private String contentTypeId;
    private String location;
    private boolean tours;
    /**
     * Index into ARRANGE; the value 2 also adds the device's coordinates to the request.
     */
    private int sort;
    /**
     * Category sent to the server; it becomes "ALL" whenever the filter returns none.
     */
    private String category = "ALL";

    private ContentListAdapter adapter;
    private TextView filterView;
    private View emptyView;
    /**
     * Number of answers received so far in this generation; the next request asks for page + 1.
     */
    private int page = 0;
    /**
     * Total that the server reports. loadNextPage compares it with loadedCount to tell when the
     * list is complete.
     */
    private int totalCount = 0;
    private int loadedCount = 0;
    /**
     * Stays set while a request is in flight, so repeated scroll events do not send the same page
     * twice.
     */
    private boolean loading = false;
    /**
     * Every reload raises it. Each request remembers the value it started with, and a response
     * carrying an older value is dropped.
     */
    private int generation = 0;

    public static TourListFragment newInstance(int position, String location, boolean tours) {
        TourListFragment fragment = new TourListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("location", location);
        args.putBoolean("tours", tours);
        fragment.setArguments(args);
        return fragment;
    }

    /** The sort FilterActivity starts with for each content type index. */
    private static int defaultSort(int position) {
        // For example, position 7 starts at sort 3, which sends arrange "A". Positions 5, 6 and 8
        // start at 0 ("B"), and all others start at 1 ("S").
        switch (position) {
            case 5:
            case 6:
            case 8:
                return 0;
            case 7:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        position = args.getInt("position", 0);
        location = args.getString("location");
        tours = args.getBoolean("tours", false);
        String[] codes = getResources().getStringArray(R.array.recommend_cotent_type_code);
        // An index outside the array falls back to the first content type instead of throwing on
        // codes[position].
        if (position < 0 || position >= codes.length) {
            position = 0;
        }
        contentTypeId = codes[position];
        sort = defaultSort(position);
        // A missing or empty area becomes "1", the same value TravelInfoFragment passes.
        if (TextUtils.isEmpty(location)) {
            location = "1";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_list, container, false);

        TopBar topBar = view.findViewById(R.id.topbar);
        // Only the standalone screen shows a top bar; inside TravelInfoFragment's pager the tabs
        // already title the page.
        if (tours) {
            topBar.setVisibility(View.VISIBLE);
            topBar.setTitle(DateUtils.getContentTypeName(requireContext(), contentTypeId).toUpperCase());
            topBar.setTintColor(Color.BLACK);
            topBar.setTopbarMode(1);
            topBar.setOnTopBarListener(v -> requireActivity().onBackPressed());
        } else {
            topBar.setVisibility(View.GONE);
        }

        filterView = view.findViewById(R.id.btn_filter);
        filterView.setOnClickListener(v -> openFilter());
        emptyView = view.findViewById(R.id.empty);

        RecyclerView list = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new ContentListAdapter(requireContext());
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. With 20 rows loaded, reaching row index 16 (item
                // count − 4) asks for more. loadNextPage's own checks drop the calls that arrive
                // while a page is loading or after the last page.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4) {
                    loadNextPage();
                }
            }
        });

        // The label needs location, which onCreate has already settled.
        updateFilterLabel();
        reload();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "travelinfo_" + contentTypeId);
    }

    private void openFilter() {
        Intent intent = new Intent(requireContext(), FilterActivity.class);
        // The extra named contentTypeId carries the index, not the code.
        intent.putExtra("contentTypeId", position);
        intent.putExtra("location", location);
        startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter, or the answer to another request, leaves the list as it is.
        if (requestCode != REQUEST_FILTER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A missing sort keeps the current one. A missing or empty location keeps the current
        // area.
        sort = data.getIntExtra("sort", sort);
        String chosen = data.getStringExtra("category");
        category = TextUtils.isEmpty(chosen) ? "ALL" : chosen;
        if (data.hasExtra("location") && !TextUtils.isEmpty(data.getStringExtra("location"))) {
            location = data.getStringExtra("location");
        }
        updateFilterLabel();
        reload();
    }

    private void updateFilterLabel() {
        String area = WeatherUtils.getAreaName(requireContext(), location);
        filterView.setText(TextUtils.isEmpty(area) ? getString(R.string.filter) : getString(R.string.filter) + " : " + area);
    }

    private void reload() {
        // Raising generation first makes any answer still in flight for the old filter be ignored.
        // Clearing loading lets the new first page go out at once.
        generation++;
        loading = false;
        page = 0;
        totalCount = 0;
        loadedCount = 0;
        adapter.clear();
        loadNextPage();
    }

    private void loadNextPage() {
        // Stops while a page is loading and once every row is in. Page 0 always passes, because
        // totalCount is unknown before the first answer. For example, with totalcnt 45, pages 1
        // and 2 bring 40 rows, page 3 brings 5, and loadedCount 45 >= 45 ends paging.
        if (loading || (page > 0 && loadedCount >= totalCount)) {
            return;
        }
        loading = true;
        int requested = generation;

        Map<String, String> params = new LinkedHashMap<>();
        params.put("content_type_id", contentTypeId);
        params.put("state_id", location);
        params.put("category", category);
        // Clamps sort into the array, so a sort of 7 sends "C" and a sort of −1 sends "B".
        params.put("arrange", ARRANGE[Math.max(0, Math.min(sort, ARRANGE.length - 1))]);
        if (sort == 2) {
            params.put("mapx", String.valueOf(AppPreferences.getInstance().getCurrentX()));
            params.put("mapy", String.valueOf(AppPreferences.getInstance().getCurrentY()));
        }
        // The server counts pages from 1 while page counts answers, hence page + 1.
        params.put("page", String.valueOf(page + 1));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(requireContext(), params);

        // loader comes from BaseFragment and may be null, so every use of it is checked.
        if (loader != null) {
            loader.show();
        }
        AreaBasedApi.getInstance().getAreaBasedList(params).enqueue(new Callback<AreaBasedListData>() {
            @Override
            public void onResponse(Call<AreaBasedListData> call, Response<AreaBasedListData> response) {
                if (loader != null) {
                    loader.hide();
                }
                // Answers for an earlier reload, or for a fragment no longer attached, are dropped
                // before any state or view is touched.
                if (requested != generation || !isAdded()) {
                    return;
                }
                loading = false;
                AreaBasedListData data = response.body();
                // If any layer of the body is missing, no rows are added, but page still advances
                // and the empty view is still updated.
                if (response.isSuccessful() && data != null && data.contents != null && data.contents.list != null) {
                    totalCount = data.contents.totalcnt == null ? 0 : data.contents.totalcnt;
                    ListDao rows = new ListDao();
                    rows.list.addAll(data.contents.list);
                    adapter.addItems(rows);
                    loadedCount += rows.list.size();
                    // An empty page sets totalCount to what has arrived, so loadNextPage stops
                    // even when the server's count is larger.
                    if (rows.list.isEmpty()) {
                        // nothing more to come
                        totalCount = loadedCount;
                    }
                }
                page++;
                // The empty view shows only when nothing at all has loaded, not for a short last
                // page.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<AreaBasedListData> call, Throwable t) {
                if (loader != null) {
                    loader.hide();
                }
                if (requested != generation || !isAdded()) {
                    return;
                }
                // page is not advanced here. The dialog's first action does nothing, and the
                // second calls loadNextPage again for the same page.
                loading = false;
                DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                        getString(R.string.finish), getString(R.string.retry),
                        () -> { }, () -> loadNextPage());
            }
        });
    }
}
