/*
 * Shows a filter screen where the user picks a sort order plus location and category choices for
 * one content type, then hands the choices back to the caller as an activity result. onCreate
 * reads "contentTypeId" and "location" from the launching intent, wires up the top bar, radio
 * group and expandable list, and calls setupList to build a SortFilterAdapter and pick default
 * sort buttons. Taps on list children store the location code and the category indices in the
 * adapter. The top bar's confirm button runs applyFilter, which turns those selections into result
 * extras and finishes with RESULT_OK.
 */
package com.calvirio.eng.Ui.Content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.adapter.SortFilterAdapter;

public class FilterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TopBar.TopBarListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Index into R.array.recommend_cotent_type_code that also decides which sort buttons show and
     * how the category string is built; it is 0 when the intent lacks the extra.
     */
    private int contentTypeId;

    private ExpandableListView expandableList;
    private SortFilterAdapter adapter;
    private RadioGroup sortGroup;
    private TopBar topBar;
    private View resetButton;

    /**
     * Starts at -1, meaning no group has been opened yet; onGroupExpand collapses the previous
     * group so only one group stays open.
     */
    private int lastExpandedGroup = -1;

    private String location;

    /**
     * Codes 0 popular, 1 recommend, 2 nearby, 3 name, 4 date.
     */
    private int sortType = 0;

    /**
     * Also used by reset: it replaces the adapter, which drops earlier selections, and restores
     * this content type's default sort button.
     */
    private void setupList() {
        expandableList = findViewById(R.id.list);

        // An id outside the array's range throws ArrayIndexOutOfBoundsException here.
        String contentTypeCode = getResources().getStringArray(R.array.recommend_cotent_type_code)[contentTypeId];

        adapter = new SortFilterAdapter(this, contentTypeId, contentTypeCode, location);
        adapter.loadData();

        expandableList.setAdapter(adapter);

        updateRadioButtons(contentTypeId);
    }

    private void applyFilter() {
        Intent intent = new Intent();

        intent.putExtra("contentTypeIndex", contentTypeId);

        // If no button is checked, the id is -1, no case matches, and sortType keeps its last
        // value.
        switch (sortGroup.getCheckedRadioButtonId()) {
            case R.id.radio_popular:
                sortType = 0;
                break;
            case R.id.radio_recommend:
                sortType = 1;
                break;
            case R.id.radio_nearby:
                sortType = 2;
                break;
            case R.id.radio_name:
                sortType = 3;
                break;
            case R.id.radio_date:
                sortType = 4;
                break;
        }
        intent.putExtra("sort", sortType);

        int areaCheck = adapter.getFirstCategoryIndex();
        int cityCheck = adapter.getSecondCategoryIndex();

        // Colon-separated category codes, "ALL" where nothing is selected
        StringBuilder category = new StringBuilder ();

        // Types 7 and 8 put the location first in the category string. A location code of "1", or
        // any exception while reading it, becomes "ALL:". Other types send the location as its own
        // extra instead.
        if (contentTypeId == 8 || contentTypeId == 7) {
            try {
                if (!"1".equals(adapter.getLocationCode())) {
                    category.append(adapter.getLocationCode()).append(":");
                } else {
                    category.append("ALL").append(":");
                }
            } catch (Exception e) {
                category.append("ALL").append(":");
            }
        } else {
            intent.putExtra("location", adapter.getLocationCode());
        }

        if (areaCheck != -1) {
            category.append(adapter.getFirstCategoryCode()).append(":");
        }

        if (contentTypeId == 6) {
            if (areaCheck == -1) {
                category.append("ALL").append(":");
            }
        }

        // Worked results: type 6 with nothing selected gives "ALL:" then "ALL", so "ALL:ALL". Type
        // 8 with location "1" and first code X but no second gives "ALL:X:". Type 7 skips this
        // block, so with nothing selected it sends just "ALL:". Trailing colons are kept as they
        // are.
        if (contentTypeId != 7) {
            if (cityCheck != -1) {
                category.append(adapter.getSecondCategoryCode()).append(":");
            }

            if (areaCheck == -1 && cityCheck == -1) {
                category.append("ALL");
            }
        }

        intent.putExtra("category", category.toString());

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The default branch covers every id other than 5 to 8. Each branch checks a button that it
     * has just made visible.
     */
    private void updateRadioButtons(int contentTypeId) {
        switch (contentTypeId) {
            default:
                findViewById(R.id.radio_popular).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_name).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_nearby).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_date).setVisibility(View.GONE);
                sortGroup.check(R.id.radio_recommend);
                break;

            case 5:
                findViewById(R.id.radio_popular).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_name).setVisibility(View.GONE);
                findViewById(R.id.radio_nearby).setVisibility(View.GONE);
                findViewById(R.id.radio_recommend).setVisibility(View.GONE);
                findViewById(R.id.radio_date).setVisibility(View.VISIBLE);
                sortGroup.check(R.id.radio_popular);
                break;

            case 6:
                findViewById(R.id.radio_popular).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_name).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_nearby).setVisibility(View.GONE);
                findViewById(R.id.radio_recommend).setVisibility(View.GONE);
                findViewById(R.id.radio_date).setVisibility(View.GONE);
                sortGroup.check(R.id.radio_popular);
                break;

            case 7:
                findViewById(R.id.radio_popular).setVisibility(View.GONE);
                findViewById(R.id.radio_name).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_nearby).setVisibility(View.GONE);
                findViewById(R.id.radio_recommend).setVisibility(View.GONE);
                findViewById(R.id.radio_date).setVisibility(View.VISIBLE);
                sortGroup.check(R.id.radio_name);
                break;

            case 8:
                findViewById(R.id.radio_popular).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_name).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_nearby).setVisibility(View.GONE);
                findViewById(R.id.radio_recommend).setVisibility(View.GONE);
                findViewById(R.id.radio_date).setVisibility(View.VISIBLE);
                sortGroup.check(R.id.radio_popular);
                break;
        }

        // Runs after the switch, so the nearby button ends up hidden for every content type.
        findViewById(R.id.radio_nearby).setVisibility(View.GONE);

    }

    /**
     * Receives the clicked view only because it is the click listener's signature; the view is not
     * used.
     */
    private void resetFilter(View v) {
        setupList();
    }

    /**
     * Group 0 holds locations, group 1 first categories, group 2 second categories. Each branch
     * collapses its group after the choice is made. Picking a first category loads its
     * second-level list and sets the second index back to -1, so an old second choice is not sent.
     * Returning false reports the click as not consumed.
     */
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        if (groupPosition == 0) {
            expandableList.collapseGroup(0);
            adapter.setLocationCode(adapter.getLocationItem(childPosition).code);
        } else if (groupPosition == 1) {
            adapter.loadSecondCategories(childPosition);
            expandableList.collapseGroup(1);
            adapter.setFirstCategoryIndex(childPosition);
            adapter.setSecondCategoryIndex(-1);
        } else if (groupPosition == 2) {
            expandableList.collapseGroup(2);
            adapter.setSecondCategoryIndex(childPosition);
        }

        adapter.notifyDataSetChanged();

        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radio_popular:
                sortType = 0;
                break;
            case R.id.radio_recommend:
                sortType = 1;
                break;
            case R.id.radio_nearby:
                sortType = 2;
                break;
            case R.id.radio_name:
                sortType = 3;
                break;
            case R.id.radio_date:
                sortType = 4;
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this::resetFilter);

        // Without a launching intent the screen closes right away.
        if (getIntent() != null) {
            contentTypeId = getIntent().getIntExtra("contentTypeId", 0);
            location = getIntent().getStringExtra("location");

            topBar = findViewById(R.id.topbar);
            topBar.setTitle(getString(R.string.filter));
            topBar.setTopbarMode(7);
            topBar.setOnTopBarListener(this);

            sortGroup = findViewById(R.id.radio_group_sort);

            if (contentTypeId == 7) {
                sortGroup.check(R.id.radio_name);
            } else {
                sortGroup.check(R.id.radio_recommend);
            }

            setupList();

            // The listener is attached after the default checks are made, so those checks do not
            // reach onCheckedChanged.
            sortGroup.setOnCheckedChangeListener(this);

            expandableList.setOnChildClickListener(this::onChildClick);
            expandableList.setOnGroupExpandListener(this);
        } else {
            finish();
        }
    }

    @Override
    public void onGroupExpand(int i) {
        if (i != lastExpandedGroup) {
            expandableList.collapseGroup(lastExpandedGroup);
        }

        lastExpandedGroup = i;
    }

    @Override
    protected void onResume() {
        // Runs on every resume: a rooted device shows one alert, otherwise an emulator shows
        // another, and at most one alert appears before super.onResume.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
    }

    @Override
    public void onTopBarClickListener(View topBarView) {
        // btn_1 finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // extras. btn_3 builds and returns the filter.
        if (topBarView.getId() == R.id.btn_1) {
            finish();
        } else if (topBarView.getId() == R.id.btn_3) {
            applyFilter();
        }
    }
}
