/*
 * Lets the user pick tour categories, durations and a location, then hands the choices back to the
 * calling screen as activity result extras. Two shared checkbox listeners each turn a checked box
 * into a code from TourCodeMapper. They add that code to categoryList or durationList, or remove
 * it, and restyle the box's wrapping layout. A WebView shows an area weather page. When that page
 * navigates to a webtoapp: link, TourLocationClient reads a location code into locationList and
 * reloads the page, but only when the area changes. Pressing the top bar's btn_3 returns all three
 * lists, and any other top bar button cancels.
 */
package com.calvirio.eng.Ui.Tours;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.TourCodeMapper;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.api.RequestHelper;

import java.util.ArrayList;

public class ToursFilterActivity extends BaseActivity implements TopBar.TopBarListener {
    private TopBar topBar;

    /**
     * Each checkbox has a wrapping layout whose background, not the checkbox itself, shows the
     * checked state; onCreate looks up each box and its layout by id.
     */
    private LinearLayoutCompat onlineLayout;
    private AppCompatCheckBox onlineCheckBox;
    private LinearLayoutCompat transitLayout;
    private AppCompatCheckBox transitCheckBox;
    private LinearLayoutCompat experiencesLayout;
    private AppCompatCheckBox experiencesCheckBox;
    private LinearLayoutCompat cultureLayout;
    private AppCompatCheckBox cultureCheckBox;
    private LinearLayoutCompat cityLayout;
    private AppCompatCheckBox cityCheckBox;
    private LinearLayoutCompat outdoorsLayout;
    private AppCompatCheckBox outdoorsCheckBox;
    private LinearLayoutCompat activitiesLayout;
    private AppCompatCheckBox activitiesCheckBox;
    private LinearLayoutCompat halyuLayout;
    private AppCompatCheckBox halyuCheckBox;

    private LinearLayoutCompat halfDayLayout;
    private AppCompatCheckBox halfDayCheckBox;
    private LinearLayoutCompat oneDayLayout;
    private AppCompatCheckBox oneDayCheckBox;
    private LinearLayoutCompat twoDaysLayout;
    private AppCompatCheckBox twoDaysCheckBox;
    private LinearLayoutCompat threeDaysLayout;
    private AppCompatCheckBox threeDaysCheckBox;

    /**
     * Category codes in the order they were checked; unchecking removes one matching code. Sent
     * back as the category_list extra when btn_3 is pressed.
     */
    private ArrayList<Integer> categoryList = new ArrayList<Integer>();
    /**
     * Duration codes, kept the same way as categoryList, and sent back as duration_list.
     */
    private ArrayList<Integer> durationList = new ArrayList<Integer>();
    /**
     * Holds at most one code, because each accepted deep link clears the list before adding, so
     * only the latest pick is sent back as location_list.
     */
    private ArrayList<Integer> locationList = new ArrayList<Integer>();

    /**
     * Area code of the weather page now shown, compared with each new pick so the page reloads
     * only when the area changes. It starts from the optional area_code intent extra, passed
     * through WeatherUtils.toAreaCode in onCreate.
     */
    private String areaCode;
    /**
     * Kept so the anonymous checkbox listeners can pass the activity to AnalyticsTracker.
     */
    private Activity activity;
    private WebView webView;

    // Splits an app-scheme link sent by the web page into its colon-separated parts; null for other URLs.
    public static String[] parseDeepLink(String deepLink) {
        // Any URL without the webtoapp: scheme returns null, so the WebView loads it normally. For
        // example, webtoapp:a:b:c:d:1100 splits into six parts, ending with 1100. String.split
        // drops trailing empty parts, so a link ending in colons yields fewer parts.
        if (deepLink.startsWith("webtoapp:") == false) {
            return null;
        }

        return deepLink.split(":");
    }

    /**
     * Intercepts navigation in the weather page to catch location picks; the constructor does not
     * keep its context argument.
     */
    class TourLocationClient extends WebViewClient {
        public TourLocationClient(final Context context) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("TEST_LOG", "ToursFilter Location : " + url);

            String[] params = parseDeepLink(url);

            // Ordinary page links are left to the default WebViewClient handling.
            if (params == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Returning true stops the WebView from loading app links that are too short, and the
            // filter state is left unchanged.
            if (params.length < 6) {
                return true;
            }

            // The sixth part of the link holds the selected location code.
            String code = params[5];

            // The code is trimmed before parsing; a non-numeric code is consumed like a short
            // link, so neither the list nor the weather page changes.
            int locationCode;
            try {
                locationCode = Integer.parseInt(code.trim());
            } catch (NumberFormatException e) {
                return true;
            }

            // Clearing first makes a new pick replace the old one instead of adding to it.
            locationList.clear();
            locationList.add(locationCode);

            // The untrimmed string code, not the parsed int, is what WeatherUtils converts.
            String areaCode = WeatherUtils.toAreaCode(code);

            // The outer field must be qualified because the local areaCode shadows it. A null
            // current area always reloads; picking a second location in the same area keeps the
            // current page.
            if (ToursFilterActivity.this.areaCode == null || ToursFilterActivity.this.areaCode.equals(areaCode) == false) {
                loadWeather(areaCode);
                ToursFilterActivity.this.areaCode = areaCode;
            }
            return true;
        }
    }

    /**
     * Builds the weather URL from the area and the country code stored in AppPreferences, lets
     * RequestHelper.buildUrl finish it, and loads it into the same WebView, which replaces the
     * shown page. onCreate builds its first URL the same way.
     */
    private void loadWeather(String areaCode) {
        AppPreferences preferences = AppPreferences.getInstance();
        String url = String.format("http://m.app.tours.example/areaWeatherList.do?&areaCode=%s&countryCode=%s", areaCode, preferences.getCountryCode());
        url = RequestHelper.buildUrl(this, url);

        webView.loadUrl(url);
    }

    private CompoundButton.OnCheckedChangeListener categoryListener;
    private CompoundButton.OnCheckedChangeListener durationListener;

    /**
     * Finds the wrapping layout for the checkbox id and switches its drawable, box_20 when checked
     * and box_19 when not. It handles only the eight category ids.
     */
    private void updateCategoryBackground(CompoundButton buttonView, boolean isChecked) {
        ViewGroup parent = null;
        switch (buttonView.getId()) {
            case R.id.category_actiivities_chkbox:
                parent = activitiesLayout;
                break;
            case R.id.category_citysight_chkbox:
                parent = cityLayout;
                break;
            case R.id.category_culture_chkbox:
                parent = cultureLayout;
                break;
            case R.id.category_experiences_chkbox:
                parent = experiencesLayout;
                break;
            case R.id.category_halyu_chkbox:
                parent = halyuLayout;
                break;
            case R.id.category_online_chkbox:
                parent = onlineLayout;
                break;
            case R.id.category_outdoors_chkbox:
                parent = outdoorsLayout;
                break;
            case R.id.category_transit_chkbox:
                parent = transitLayout;
                break;
        }

        if (isChecked) {
            parent.setBackground(getDrawable(R.drawable.box_20));
        } else {
            parent.setBackground(getDrawable(R.drawable.box_19));
        }
    }

    /**
     * Same background switch as updateCategoryBackground, for the four duration checkbox ids.
     */
    private void updateDurationBackground(CompoundButton buttonView, boolean isChecked) {
        ViewGroup parent = null;
        switch (buttonView.getId()) {
            case R.id.duration_1day_chkbox:
                parent = oneDayLayout;
                break;
            case R.id.duration_2days1_chkbox:
                parent = twoDaysLayout;
                break;
            case R.id.duration_3daysandmore_chkbox:
                parent = threeDaysLayout;
                break;
            case R.id.duration_half_chkbox:
                parent = halfDayLayout;
                break;
        }

        if (isChecked) {
            parent.setBackground(getDrawable(R.drawable.box_20));
        } else {
            parent.setBackground(getDrawable(R.drawable.box_19));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tours_filter);
        activity = this;

        // area_code is optional; when it is absent, areaCode stays null until it goes through
        // WeatherUtils.toAreaCode below.
        if (getIntent() != null && getIntent().hasExtra("area_code")) {
            areaCode = getIntent().getStringExtra("area_code");
        }
        topBar = findViewById(R.id.tours_filter_topbar);
        topBar.setOnTopBarListener(this);
        topBar.setTitle(getString(R.string.TOURS_FILTERS));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(7);

        onlineLayout = findViewById(R.id.category_online_chkbox_layout);
        onlineCheckBox = findViewById(R.id.category_online_chkbox);
        transitLayout = findViewById(R.id.category_transit_chkbox_layout);
        transitCheckBox = findViewById(R.id.category_transit_chkbox);
        experiencesLayout = findViewById(R.id.category_experiences_chkbox_layout);
        experiencesCheckBox = findViewById(R.id.category_experiences_chkbox);
        cultureLayout = findViewById(R.id.category_culture_chkbox_layout);
        cultureCheckBox = findViewById(R.id.category_culture_chkbox);
        cityLayout = findViewById(R.id.category_citysight_chkbox_layout);
        cityCheckBox = findViewById(R.id.category_citysight_chkbox);
        outdoorsLayout = findViewById(R.id.category_outdoors_chkbox_layout);
        outdoorsCheckBox = findViewById(R.id.category_outdoors_chkbox);
        activitiesLayout = findViewById(R.id.category_actiivities_chkbox_layout);
        activitiesCheckBox = findViewById(R.id.category_actiivities_chkbox);
        halyuLayout = findViewById(R.id.category_halyu_chkbox_layout);
        halyuCheckBox = findViewById(R.id.category_halyu_chkbox);

        halfDayLayout = findViewById(R.id.duration_half_chkbox_layout);
        halfDayCheckBox = findViewById(R.id.duration_half_chkbox);
        oneDayLayout = findViewById(R.id.duration_1day_chkbox_layout);
        oneDayCheckBox = findViewById(R.id.duration_1day_chkbox);
        twoDaysLayout = findViewById(R.id.duration_2days1_chkbox_layout);
        twoDaysCheckBox = findViewById(R.id.duration_2days1_chkbox);
        threeDaysLayout = findViewById(R.id.duration_3daysandmore_chkbox_layout);
        threeDaysCheckBox = findViewById(R.id.duration_3daysandmore_chkbox);

        webView = findViewById(R.id.tours_filter_webview);
        // JavaScript and geolocation are enabled for the weather page, while app cache, database
        // and DOM storage are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The client is installed before the first loadUrl, so links clicked in the very first
        // page are already intercepted.
        webView.setWebViewClient(new TourLocationClient(this));

        AppPreferences preferences = AppPreferences.getInstance();
        areaCode = WeatherUtils.toAreaCode(areaCode);
        String url = String.format("http://m.app.tours.example/areaWeatherList.do?&areaCode=%s&countryCode=%s", areaCode, preferences.getCountryCode());
        url = RequestHelper.buildUrl(this, url);

        webView.loadUrl(url);
        // Shared by all eight category boxes. The checkbox id picks an analytics event and a
        // category name, TourCodeMapper turns that name into a code, and the code is added on
        // check or removed on uncheck. Online, transit and experiences log tours_filter_category,
        // and the other five log tours_filter_tours.
        categoryListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer categoryCode = null;

                switch (buttonView.getId()) {
                    case R.id.category_online_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_category");
                        categoryCode = TourCodeMapper.getCategoryCode("ONLINE TOURS");
                        break;
                    case R.id.category_transit_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_category");
                        categoryCode = TourCodeMapper.getCategoryCode("TRANSIT TOURS");
                        break;
                    case R.id.category_experiences_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_category");
                        categoryCode = TourCodeMapper.getCategoryCode("EXPERIENCES");
                        break;
                    case R.id.category_culture_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_tours");
                        categoryCode = TourCodeMapper.getCategoryCode("CULTURE&HISTORY");
                        break;
                    case R.id.category_citysight_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_tours");
                        categoryCode = TourCodeMapper.getCategoryCode("CITY SIGHTSEEING");
                        break;
                    case R.id.category_outdoors_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_tours");
                        categoryCode = TourCodeMapper.getCategoryCode("OUTDOORS");
                        break;
                    case R.id.category_actiivities_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_tours");
                        categoryCode = TourCodeMapper.getCategoryCode("ACTIVITIES");
                        break;
                    case R.id.category_halyu_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_tours");
                        categoryCode = TourCodeMapper.getCategoryCode("HALLYU");
                        break;
                }

                // If no case matched, categoryCode stays null and the list is left alone, but the
                // background is still updated.
                if (categoryCode != null) {
                    if (isChecked) {
                        categoryList.add(categoryCode);
                    } else {
                        // remove is called with a boxed Integer, so it removes the first equal
                        // value rather than the element at that index; passing a plain int would
                        // remove by position.
                        categoryList.remove(categoryCode);
                    }
                }

                updateCategoryBackground(buttonView, isChecked);
            }
        };

        // Shared by the four duration boxes and works like categoryListener, logging
        // tours_filter_duration for every box and updating durationList.
        durationListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer durationCode = null;

                switch (buttonView.getId()) {
                    case R.id.duration_half_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_duration");
                        durationCode = TourCodeMapper.getDurationCode("HALF DAY OR LESS");
                        break;
                    case R.id.duration_1day_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_duration");
                        durationCode = TourCodeMapper.getDurationCode("1 DAY");
                        break;
                    case R.id.duration_2days1_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_duration");
                        durationCode = TourCodeMapper.getDurationCode("2DAYS 1NIGHT");
                        break;
                    case R.id.duration_3daysandmore_chkbox:
                        AnalyticsTracker.getInstance().sendEvent(activity, "tours_filter_duration");
                        durationCode = TourCodeMapper.getDurationCode("3DAYS AND MORE");
                        break;
                }

                if (durationCode != null) {
                    if (isChecked) {
                        durationList.add(durationCode);
                    } else {
                        durationList.remove(durationCode);
                    }
                }

                updateDurationBackground(buttonView, isChecked);
            }
        };

        // Both listener fields are already set here; attaching them any earlier would attach null
        // and leave the boxes unobserved.
        onlineCheckBox.setOnCheckedChangeListener(categoryListener);
        transitCheckBox.setOnCheckedChangeListener(categoryListener);
        experiencesCheckBox.setOnCheckedChangeListener(categoryListener);
        cultureCheckBox.setOnCheckedChangeListener(categoryListener);
        cityCheckBox.setOnCheckedChangeListener(categoryListener);
        outdoorsCheckBox.setOnCheckedChangeListener(categoryListener);
        activitiesCheckBox.setOnCheckedChangeListener(categoryListener);
        halyuCheckBox.setOnCheckedChangeListener(categoryListener);

        halfDayCheckBox.setOnCheckedChangeListener(durationListener);
        oneDayCheckBox.setOnCheckedChangeListener(durationListener);
        twoDaysCheckBox.setOnCheckedChangeListener(durationListener);
        threeDaysCheckBox.setOnCheckedChangeListener(durationListener);

        AnalyticsTracker.getInstance().sendScreen(this, "tours_filter");
    }

    @Override
    public void onTopBarClickListener(View view) {
        int id = view.getId();

        // btn_3 returns the three lists with RESULT_OK, including any list that is empty.
        if (id == R.id.btn_3) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("category_list", categoryList);
            intent.putIntegerArrayListExtra("duration_list", durationList);
            intent.putIntegerArrayListExtra("location_list", locationList);
            setResult(Activity.RESULT_OK, intent);
        } else {
            // Any other top bar button, such as close, discards the selections.
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
