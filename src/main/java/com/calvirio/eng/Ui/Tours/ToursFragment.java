/*
 * Loads the things-to-do data once per view and flattens it with addSection into header rows and
 * tour rows for a TourSearchAdapter. There are two modes: the home sections, with a tab row that
 * picks the recommendation category, and the results of getProducts, used while any filter list is
 * non-empty. Filters come back from the filter screen through onActivityResult. The static
 * selectedCategory is written when a tab is tapped and read in onResume to choose the tab, so
 * other screens can move the recommendations to a category.
 */
package com.calvirio.eng.Ui.Tours;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.OtaProductsData;
import com.calvirio.eng.Network.Response.OtaThingsTodoData;
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;
import com.calvirio.eng.Network.Response.dao.OtaRecommendDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.TourCodeMapper;
import com.calvirio.eng.adapter.TourSearchAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ToursApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tours (menu 14): the tour products from the server in sections (top ten, specials, the
 * recommendations of one category, every tour), or the products matching the filters chosen in
 * ToursFilterActivity. The search button opens ToursSearchActivity, a tour its ToursDetail.
 */
public class ToursFragment extends BaseFragment {

    /**
     * The tour category (a Utils.TourCodeMapper category code) whose recommendations show; a tour
     * detail sets it to the category of the tour seen last.
     */
    public static Integer selectedCategory;

    /**
     * The request code matched in onActivityResult to recognise the filter screen's answer.
     */
    private static final int REQUEST_FILTER = 0x7041;

    /** The recommendation categories: their TourCodeMapper labels and names. */
    private static final String[] RECOMMEND_LABELS = {"CULTURE&HISTORY", "CITY SIGHTSEEING", "OUTDOORS", "ACTIVITIES", "HALLYU"};
    /**
     * The two arrays are parallel to each other, to the tab order and to the switch in
     * recommendations; index i means the same category in all four, so adding a category means
     * changing each of them.
     */
    private static final int[] RECOMMEND_NAMES = {R.string.tours_category_culture, R.string.tours_category_city,
            R.string.tours_category_outdoors, R.string.tours_category_activities, R.string.tours_category_hallyu};

    private TourSearchAdapter adapter;
    private LinearLayout categoryLayout;
    private View emptyView;
    /**
     * Null until the first successful load, and showList does nothing until then; it is kept so
     * that clearing the filters redraws without a new request.
     */
    private OtaThingsTodoData thingsTodo;
    /**
     * Runs from 0 to 4, indexing the arrays, the tabs and the switch in recommendations.
     */
    private int recommendIndex = 0;
    /**
     * An empty list means no filter on that field; all three are replaced together from the filter
     * screen's result.
     */
    private ArrayList<Integer> categoryFilter = new ArrayList<>();
    private ArrayList<Integer> durationFilter = new ArrayList<>();
    private ArrayList<Integer> locationFilter = new ArrayList<>();

    public static ToursFragment newInstance() {
        return new ToursFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tours, container, false);
        // A clickable root consumes touches on its empty areas, so they do not reach views behind
        // this fragment.
        view.setClickable(true);

        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.TOURS));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(0);
        // Any top bar click goes back.
        topBar.setOnTopBarListener(v -> requireActivity().onBackPressed());

        view.findViewById(R.id.btn_search).setOnClickListener(v -> openSearch());
        view.findViewById(R.id.btn_filter).setOnClickListener(v -> openFilter());
        emptyView = view.findViewById(R.id.empty);

        categoryLayout = view.findViewById(R.id.category_layout);
        // Tabs are added in RECOMMEND_LABELS order, so a tab's child index equals its
        // recommendIndex, which showList relies on when it highlights a tab.
        for (int i = 0; i < RECOMMEND_LABELS.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.category_tab, categoryLayout, false);
            tab.setText(RECOMMEND_NAMES[i]);
            // The loop variable is copied so the lambda captures a fixed index.
            int index = i;
            tab.setOnClickListener(v -> selectRecommend(index));
            categoryLayout.addView(tab);
        }

        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TourSearchAdapter(requireActivity());
        list.setAdapter(adapter);

        // Requested once each time the view is created; the filter results are requested
        // separately.
        loadThingsTodo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a tour seen in detail brings its category's recommendations forward
        if (selectedCategory != null) {
            for (int i = 0; i < RECOMMEND_LABELS.length; i++) {
                if (selectedCategory.equals(TourCodeMapper.getCategoryCode(RECOMMEND_LABELS[i]))) {
                    recommendIndex = i;
                    if (!isFiltered()) {
                        showList();
                    }
                    break;
                }
            }
        }
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "tours");
    }

    private void openSearch() {
        AnalyticsTracker.getInstance().sendEvent(requireContext(), "tours_search");
        startActivity(new Intent(requireContext(), ToursSearchActivity.class));
    }

    private void openFilter() {
        AnalyticsTracker.getInstance().sendEvent(requireContext(), "tours_filter");
        Intent intent = new Intent(requireContext(), ToursFilterActivity.class);
        // Sends the first chosen location, or "1" when no location is chosen.
        intent.putExtra("area_code", locationFilter.isEmpty() ? "1" : String.valueOf(locationFilter.get(0)));
        startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled filter screen, and a result without data.
        if (requestCode != REQUEST_FILTER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A missing extra becomes an empty list, so isFiltered and putList never meet null.
        categoryFilter = orEmpty(data.getIntegerArrayListExtra("category_list"));
        durationFilter = orEmpty(data.getIntegerArrayListExtra("duration_list"));
        locationFilter = orEmpty(data.getIntegerArrayListExtra("location_list"));
        // With all three filters empty, the home sections are redrawn from the cached data without
        // a new request.
        if (isFiltered()) {
            loadProducts();
        } else {
            showList();
        }
    }

    private static ArrayList<Integer> orEmpty(ArrayList<Integer> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private boolean isFiltered() {
        return !categoryFilter.isEmpty() || !durationFilter.isEmpty() || !locationFilter.isEmpty();
    }

    private void selectRecommend(int index) {
        recommendIndex = index;
        // A tab tap also writes the shared selectedCategory.
        selectedCategory = TourCodeMapper.getCategoryCode(RECOMMEND_LABELS[index]);
        showList();
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new LinkedHashMap<>();
        // The language comes from a string resource, so it follows the app's localized resources.
        params.put("lang", getString(R.string.language));
        return params;
    }

    private void loadThingsTodo() {
        Map<String, String> params = baseParams();
        RequestHelper.addCommonParams(requireContext(), params);
        // loader can be null, so every show and hide is guarded.
        if (loader != null) {
            loader.show();
        }
        ToursApi.getInstance().getThingsTodo(params).enqueue(new Callback<OtaThingsTodoData>() {
            @Override
            public void onResponse(Call<OtaThingsTodoData> call, Response<OtaThingsTodoData> response) {
                // Hidden before the isAdded check, so the loader never stays shown after the
                // fragment leaves.
                if (loader != null) {
                    loader.hide();
                }
                if (!isAdded()) {
                    return;
                }
                // A failed status, an empty body or a result other than "Y" shows nothing and no
                // dialog; only onFailure offers a retry.
                if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)) {
                    thingsTodo = response.body();
                    // If filters were applied before this answer came, the filtered list stays on
                    // screen and the data is kept for later.
                    if (!isFiltered()) {
                        showList();
                    }
                }
            }

            @Override
            public void onFailure(Call<OtaThingsTodoData> call, Throwable t) {
                if (loader != null) {
                    loader.hide();
                }
                if (isAdded()) {
                    // "Finish" leaves the screen, and "retry" repeats the load.
                    DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                            getString(R.string.finish), getString(R.string.retry),
                            () -> requireActivity().onBackPressed(), () -> loadThingsTodo());
                }
            }
        });
    }

    private void loadProducts() {
        Map<String, String> params = baseParams();
        putList(params, "category_list", categoryFilter);
        putList(params, "duration_list", durationFilter);
        putList(params, "location_list", locationFilter);
        RequestHelper.addCommonParams(requireContext(), params);
        if (loader != null) {
            loader.show();
        }
        ToursApi.getInstance().getProducts(params).enqueue(new Callback<OtaProductsData>() {
            @Override
            public void onResponse(Call<OtaProductsData> call, Response<OtaProductsData> response) {
                if (loader != null) {
                    loader.hide();
                }
                // Unlike loadThingsTodo, the result field is not checked here.
                if (!isAdded() || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                ArrayList<OtaBaseContentDao> rows = new ArrayList<>();
                // A single section titled with the filters label; an empty or missing list adds no
                // rows, so the empty view shows.
                addSection(rows, getString(R.string.TOURS_FILTERS), response.body().list);
                // The tabs are hidden in filtered mode; showList shows them again.
                categoryLayout.setVisibility(View.GONE);
                adapter.setItems(rows);
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<OtaProductsData> call, Throwable t) {
                if (loader != null) {
                    loader.hide();
                }
                if (isAdded()) {
                    DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                            getString(R.string.finish), getString(R.string.retry),
                            () -> { }, () -> loadProducts());
                }
            }
        });
    }

    private static void putList(Map<String, String> params, String key, List<Integer> values) {
        if (!values.isEmpty()) {
            // Joins the codes with commas, for example [3, 7] gives "3,7"; an empty list leaves
            // the key out of the request entirely.
            params.put(key, TextUtils.join(",", values));
        }
    }

    /** The sections of the tours home, the chosen recommendation category among them. */
    private void showList() {
        // adapter is null before onCreateView, and thingsTodo is null before the first successful
        // load.
        if (thingsTodo == null || adapter == null) {
            return;
        }
        categoryLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            TextView tab = (TextView) categoryLayout.getChildAt(i);
            // Only the tab at recommendIndex is selected and drawn in the highlight color; the
            // others are black.
            tab.setSelected(i == recommendIndex);
            tab.setTextColor(i == recommendIndex ? Color.parseColor("#00D0DD") : Color.BLACK);
        }

        ArrayList<OtaBaseContentDao> rows = new ArrayList<>();
        addSection(rows, getString(R.string.tours_top_ten), thingsTodo.listTopten);
        addSection(rows, getString(R.string.tours_special), thingsTodo.listSpecial);
        // The recommendation section takes the chosen tab's name as its title.
        addSection(rows, getString(RECOMMEND_NAMES[recommendIndex]), recommendations(thingsTodo.listRecommend));
        addSection(rows, getString(R.string.tours_all), thingsTodo.listAll);
        adapter.setItems(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private ArrayList<OtaBaseContentDao> recommendations(OtaRecommendDao recommend) {
        if (recommend == null) {
            // With no recommendation block the section is skipped, because addSection ignores
            // null.
            return null;
        }
        switch (recommendIndex) {
            case 0:
                return recommend.cultureHistory;
            case 1:
                return recommend.citySightseeing;
            case 2:
                return recommend.outdoors;
            case 3:
                return recommend.activities;
            default:
                return recommend.hallyu;
        }
    }

    /** A header row (type 0) and the tours under it; nothing for an empty list. */
    private static void addSection(ArrayList<OtaBaseContentDao> rows, String title, List<OtaBaseContentDao> tours) {
        if (tours == null || tours.isEmpty()) {
            return;
        }
        // The header is a new object with only type and title set.
        OtaBaseContentDao header = new OtaBaseContentDao();
        header.type = TourSearchAdapter.TYPE_HEADER;
        header.title = title;
        rows.add(header);
        for (OtaBaseContentDao tour : tours) {
            // The server's tour objects are re-tagged in place on every call, so reusing them
            // across redraws keeps them marked as tours.
            tour.type = TourSearchAdapter.TYPE_TOUR;
            rows.add(tour);
        }
    }
}
