/*
 * Shows one memo card from a trip. It reads the card, trip date, day number and seq from the
 * launching Intent, then fills the date, the day label, the memo text and the highlighted category
 * among four icon buttons. When the card has both coordinates, it either loads an embedded map or,
 * in low speed mode, shows a help button. The address comes from the card, or from a background
 * lookup in LoadAddressTask when the card has none. Taps on the map touch view open MapActivity
 * with the same coordinates, day and date, and each resume runs the rooted/emulator check before
 * logging a view event.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Utils.View.WebViewProxy;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.DialogUtils;
import com.calvirio.eng.api.RequestHelper;

public class MemoDetail extends BaseActivity {

    private String tripDate;
    /**
     * Set to this activity in onCreate and read by LoadAddressTask.doInBackground as the Context
     * for the address lookup.
     */
    private Activity activity;

    private OnTripCardDao trip;

    /**
     * Day number from the "day" extra, shown as "DAY n" and forwarded to MapActivity.
     */
    private int day;

    private TextView dateView, daysView, memoView, addrView;
    private ImageView finishButton;
    private WebViewProxy webView;
    /**
     * Only checked for being non-empty; without it the screen closes at once.
     */
    private String seq;

    private View airplaneButton, hotelButton, shoppingButton, etcButton;
    private View airplaneIcon, hotelIcon, shoppingIcon, etcIcon;

    private View webTouchView;

    private View lowSpeedMapButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_trip_memo_detail);
        this.activity = this;

        dateView = findViewById(R.id.tv_date);
        daysView = findViewById(R.id.tv_days);
        finishButton = findViewById(R.id.btn_finish);

        memoView = findViewById(R.id.tv_memo);

        webView = findViewById(R.id.web);
        addrView = findViewById(R.id.tv_addr);

        lowSpeedMapButton = findViewById(R.id.btn_low_speed_map);

        webTouchView = findViewById(R.id.web_touch);

        tripDate = getIntent().getStringExtra("tripDate");
        // A missing "day" extra gives 1.
        day = getIntent().getIntExtra("day", 1);
        seq = getIntent().getStringExtra("seq");

        trip = getIntent().getParcelableExtra("data");

        // Both a seq and the parcelable card are required; if either is missing the activity
        // finishes before any view is filled, so the code below never sees a null trip.
        if (TextUtils.isEmpty(seq) || trip == null) {
            finish();
            return;
        }

        // The card's own tripDate wins; the Intent's tripDate is only a fallback, and when both
        // are empty the date view keeps its layout text.
        if (!TextUtils.isEmpty(trip.tripDate)) {
            dateView.setText(DateUtils.formatDate(trip.tripDate).toUpperCase());
        } else if (!TextUtils.isEmpty(tripDate)) {
            dateView.setText(DateUtils.formatDate(tripDate).toUpperCase());
        }

        // For example, day 3 gives "DAY 3".
        daysView.setText(String.format("DAY %s", day));

        if (!TextUtils.isEmpty(trip.memo)) {
            memoView.setText(trip.memo);
        }

        // A missing x or y hides the map, the low speed button, the address row and the touch view
        // together, so no map click listener is attached in this case.
        if (TextUtils.isEmpty(trip.x) || TextUtils.isEmpty(trip.y)) {
            webView.setVisibility(View.GONE);
            lowSpeedMapButton.setVisibility(View.GONE);
            findViewById(R.id.layout_addr).setVisibility(View.GONE);
            webTouchView.setVisibility(View.GONE);
        } else {

            // In low speed mode the map is not loaded; a help button is shown instead
            if (AppPreferences.getInstance().isLowSpeedMode()) {
                webView.setBackgroundColor(Color.parseColor("#F6F6F6"));
                lowSpeedMapButton.setVisibility(View.VISIBLE);
                lowSpeedMapButton.findViewById(R.id.btn_help).setOnClickListener(this::onHelpClick);
            } else {
                webView.loadUrl(RequestHelper.buildUrl(this, String.format("http://m.app.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", trip.x, trip.y)));
            }

            // A stored address is shown as is; the lookup runs only when the card's address is
            // empty.
            if (!TextUtils.isEmpty(trip.addr)) {
                addrView.setText(trip.addr);
            } else {
                // Coordinates are passed as (x, y), and the task hands them on in that order.
                new LoadAddressTask().execute(trip.x, trip.y);
            }

            // Map taps are wired only in this branch, that is, only when both coordinates exist.
            webTouchView.setOnClickListener(this::onMapClick);
        }

        finishButton.setOnClickListener(this::onFinishClick);

        // Runs whether or not the map part was shown.
        showCategoryIcons(trip.category);
    }

    /**
     * First resets all four icons and buttons to their disabled drawables, then enables only the
     * pair matching the category: 0 airplane, 1 hotel, 2 shopping, 3 etc. For example, category 2
     * lights only the shopping pair, and any other value leaves all four disabled.
     */
    private void showCategoryIcons(int category) {
        airplaneButton = findViewById(R.id.btn_airplane);
        hotelButton = findViewById(R.id.btn_hotel);
        shoppingButton = findViewById(R.id.btn_shopping);
        etcButton = findViewById(R.id.btn_etc);

        airplaneIcon = findViewById(R.id.icon_airplane);
        hotelIcon = findViewById(R.id.icon_hotel);
        shoppingIcon = findViewById(R.id.icon_shopping);
        etcIcon = findViewById(R.id.icon_etc);

        airplaneIcon.setBackgroundResource(R.drawable.icon_card_memodis01);
        hotelIcon.setBackgroundResource(R.drawable.icon_card_memodis02);
        shoppingIcon.setBackgroundResource(R.drawable.icon_card_memodis03);
        etcIcon.setBackgroundResource(R.drawable.icon_card_memodis04);

        airplaneButton.setBackgroundResource(R.drawable.box_photo_card_add2);
        hotelButton.setBackgroundResource(R.drawable.box_photo_card_add2);
        shoppingButton.setBackgroundResource(R.drawable.box_photo_card_add2);
        etcButton.setBackgroundResource(R.drawable.box_photo_card_add2);


        switch (category) {
            case 3:
                etcIcon.setBackgroundResource(R.drawable.icon_card_memoenb04);
                etcButton.setBackgroundResource(R.drawable.box_photo_card_add);
                break;
            case 2:
                shoppingIcon.setBackgroundResource(R.drawable.icon_card_memoenb03);
                shoppingButton.setBackgroundResource(R.drawable.box_photo_card_add);
                break;
            case 1:
                hotelIcon.setBackgroundResource(R.drawable.icon_card_memoenb02);
                hotelButton.setBackgroundResource(R.drawable.box_photo_card_add);
                break;
            case 0:
                airplaneIcon.setBackgroundResource(R.drawable.icon_card_memoenb01);
                airplaneButton.setBackgroundResource(R.drawable.box_photo_card_add);
                break;
        }
    }

    private void onFinishClick(View view) {
        finish();
    }

    /**
     * Sends the card's coordinates as wgs84X and wgs84Y, with the day and the Intent's tripDate
     * (not the card's) as trackingDate.
     */
    private void onMapClick(View view) {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("type", 6155);
        intent.putExtra("wgs84X", trip.x);
        intent.putExtra("wgs84Y", trip.y);
        intent.putExtra("day", day);
        intent.putExtra("trackingDate", tripDate);
        startActivity(intent);
    }

    private void onHelpClick(View view) {
        DialogUtils.showHelp(this);
    }

    @Override
    protected void onResume() {
        // Warn on rooted devices and emulators
        RootBeer rootBeer = new RootBeer(this);
        // Rooting is checked first and the emulator alert shows only on a non-rooted device, so
        // each resume shows at most one alert, before super.onResume runs.
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();

        AnalyticsTracker.getInstance().logEvent(this, "memocard_view");
    }

    /**
     * Takes x as params[0] and y as params[1]; if either is empty it returns an empty string
     * without calling AddressUtils.
     */
    class LoadAddressTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
                return "";
            }
            return AddressUtils.getAddress(activity, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Logger.debug("TEST_LOG", "location add : " + s);
            // A null lookup result is shown as empty text.
            addrView.setText(s == null ? "" : s);
        }
    }
}
