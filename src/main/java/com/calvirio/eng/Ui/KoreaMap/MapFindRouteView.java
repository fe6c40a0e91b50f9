/*
 * Shows a found route as tabs, one for each transport mode, each tab backed by a page in a pager
 * that the user cannot swipe. onCreate reads the start and end places, the route JSON and an
 * optional coordinate map from the launching intent, then calls loadRoute to fetch subway marks
 * from the server. Only after a successful reply whose result is "Y" is the JSON parsed into a
 * FindRouteData, and only then does applyRoute build the tabs and the pager. Two listeners keep
 * tabs and pager in step: selecting a tab moves the pager, and a page change moves the tab
 * indicator.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.FindRouteData;
import com.calvirio.eng.Network.Response.SubwayMarkData;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.Network.Response.dao.SubwayMarkDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.adapter.TabPagerAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.EventApiService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapFindRouteView extends BaseActivity implements TopBar.TopBarListener {

    private ViewPager2 viewPager;

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private TopBar topBar;

    private TextView startText, endText;
    /**
     * Stays null until applyRoute runs after the subway-mark reply arrives, so anything reading it
     * earlier sees null.
     */
    public FindRouteData routeData;
    /**
     * Holds the keys SX, SY, EX and EY that applyRoute copies into the route; it is null when the
     * intent has no "xy" extra.
     */
    public HashMap<String, String> coordinates;

    // PoiItem 데이터 저장을 위한 변수
    private PoiItemDao startPoi;
    private PoiItemDao endPoi;

    private String routeJson;
    /**
     * Starts empty and is replaced by the server's item list just before applyRoute creates the
     * pager adapter, so pages built by that adapter see the loaded marks.
     */
    private ArrayList<SubwayMarkDao> subwayMarks = new ArrayList<>();

    public ArrayList<SubwayMarkDao> getSubwayMarks() {
        return subwayMarks;
    }

    /**
     * Only onPageSelected does any work: it moves the tab indicator to the page that became
     * current, including the initial page chosen in applyRoute.
     */
    private ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);


        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            tabLayout.setScrollPosition(position, 0.0f, true);
        }
    };

    /**
     * A tab tap jumps straight to the matching page with no scroll animation; with swiping
     * disabled, this is the only way the user changes pages.
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), false);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_find_route_view);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        topBar = findViewById(R.id.topbar);
        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        topBar.setTitle(getString(R.string.find_route));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(8);

        topBar.setOnTopBarListener(this);
        // The route JSON is only stored here and parsed later, once the subway-mark request has
        // succeeded.
        routeJson = getIntent().getStringExtra("route");
        coordinates = (HashMap<String, String>) getIntent().getSerializableExtra("xy");
        
        startPoi = getIntent().getParcelableExtra("start");
        endPoi = getIntent().getParcelableExtra("end");
        
        // Both "start" and "end" extras must be present, because their names are read straight
        // away.
        startText.setText(startPoi.name);
        endText.setText(endPoi.name);

        loadRoute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the listeners added in onCreate and applyRoute.
        if (pageCallback != null) viewPager.unregisterOnPageChangeCallback(pageCallback);
        if (tabListener != null) tabLayout.removeOnTabSelectedListener(tabListener);

        if (tabLayout != null) tabLayout.removeAllTabs();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, before super.onResume, so the warning comes back each time the
        // screen returns to the front.
        RootBeer rb = new RootBeer(this);
        if (rb.isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if(DeviceUtils.isEmulator()){
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();

    }

    /**
     * Sends only the language plus the common request parameters; the route itself comes from the
     * intent, not from this request.
     */
    private void loadRoute() {
        progress.show();
        HashMap<String, String> params = new HashMap<>();

        params.put("lang", getResources().getString(R.string.language));
        RequestHelper.addCommonParams(this, params);
        EventApiService.getService().getSubwayMarks(params).enqueue(new Callback<SubwayMarkData>() {
            @Override
            public void onFailure(Call<SubwayMarkData> call, Throwable t) {
                progress.hide();
                // On a network failure the user picks between closing the screen and retrying the
                // same request.
                DialogUtils.showConfirmDialog(MapFindRouteView.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry), () -> finishScreen(), () -> {
                    retry(call);
                });
            }

            private void finishScreen() {
                finish();
            }

            private void retry(Call<SubwayMarkData> call) {
                progress.show();
                // A Retrofit call runs only once, so it is cloned; passing this same callback
                // sends a second failure back to the same dialog.
                call.clone().enqueue(this);
            }

            @Override
            public void onResponse(Call<SubwayMarkData> call, Response<SubwayMarkData> response) {
                progress.hide();
                // A failed HTTP status or a result other than "Y" returns quietly, leaving the
                // screen with no tabs and no pages.
                if(!(response.isSuccessful() && "Y".equals(response.body().result))) return;

                FindRouteData routeDao = null;
                // An empty route string or JSON that cannot be parsed closes the screen instead of
                // showing it half built.
                if (!routeJson.isEmpty()) {
                    try {
                        subwayMarks = response.body().item;
                        routeDao = BusStopDetailParser.parseRoute(new JSONObject(routeJson));
                        applyRoute(routeDao);
                    } catch (JSONException e) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void applyRoute(FindRouteData routeDao) {
        if (coordinates != null) {
            // String.valueOf turns a missing key into the text "null" rather than throwing.
            routeDao.SX = String.valueOf(coordinates.get("SX"));
            routeDao.SY = String.valueOf(coordinates.get("SY"));
            routeDao.EX = String.valueOf(coordinates.get("EX"));
            routeDao.EY = String.valueOf(coordinates.get("EY"));
        }

        this.routeData = routeDao;

        // searchType 0 adds three tabs (subway, bus, subway plus bus) and searchType 1 adds four
        // (express bus, intercity bus, train, airplane); each label is filled with its route
        // count. Any other value adds no tabs, which gives an adapter with zero pages.
        if (routeDao.searchType == 0) {
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_subway), String.valueOf(routeDao.subwayCount))));
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_bus), String.valueOf(routeDao.busCount))));
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_subwaybus), String.valueOf(routeDao.subwayBusCount))));
        } else if (routeDao.searchType == 1) {
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_exbus), String.valueOf(routeDao.exBusCount))));
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_intbus), String.valueOf(routeDao.outButsCount))));
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_train), String.valueOf(routeDao.trainCount))));
            tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.find_route_airplane), String.valueOf(routeDao.airCount))));
        }

        tabLayout.addOnTabSelectedListener(tabListener);

        // The page count is taken from the tab count, so every tab must be added before this line.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle(), tabLayout.getTabCount());

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.registerOnPageChangeCallback(pageCallback);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);

        // Opens on the first category that has routes; if all are empty, it opens on the last one.
        // For example, with searchType 0, subwayCount 0 and busCount 3, page 1 opens.
        if (routeDao.searchType == 0) {
            if (routeDao.subwayCount > 0) viewPager.setCurrentItem(0);
            else {
                if (routeDao.busCount > 0) viewPager.setCurrentItem(1, false);
                else viewPager.setCurrentItem(2, false);
            }
        } else if (routeDao.searchType == 1) {
            if (routeDao.exBusCount > 0) viewPager.setCurrentItem(0, false);
            else {
                if (routeDao.outButsCount > 0) viewPager.setCurrentItem(1, false);
                else {
                    if (routeDao.trainCount > 0) viewPager.setCurrentItem(2, false);
                    else viewPager.setCurrentItem(3, false);
                }
            }
        }
    }

    @Override
    public void onTopBarClickListener(View v) {
        // btn_1 closes with no result set, while btn_3 closes with RESULT_OK.
        if (v.getId() == R.id.btn_1) {
            finish();
        } else if (v.getId() == R.id.btn_3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public PoiItemDao getEndPoi() {
        return endPoi;
    }

    public PoiItemDao getStartPoi() {
        return startPoi;
    }
}
