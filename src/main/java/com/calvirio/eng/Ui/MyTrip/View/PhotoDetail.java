/*
 * Shows one photo card from a trip. It reads the card, trip date, day number and seq from the
 * launching Intent, then fills the date, the day label, the memo and the card's address. Each
 * entry of the card's photo list becomes a minimal OnTripCardDao, and the list goes to
 * ContentPictureView, which is hidden when there are no photos. Low speed mode decides between a
 * help button and loading the map, and map taps open MapActivity only when the map was loaded.
 * Each resume runs the rooted/emulator check and logs a view event.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.Network.Response.dao.OnTripContentPhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Utils.View.ContentPictureView;
import com.calvirio.eng.Utils.View.WebViewProxy;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.api.RequestHelper;

import java.util.ArrayList;

public class PhotoDetail extends BaseActivity {

    private String tripDate;
    private OnTripCardDao trip;

    private TextView dateView, daysView, memoView;
    private TextView addrView;
    private ImageView finishButton;
    private ContentPictureView photoView;
    private WebViewProxy webView;

    private String seq;
    private int day;

    private View webTouchView;

    private View lowSpeedMapButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_trip_photo_detail);
        photoView = findViewById(R.id.picture_view);
        photoView.setActivity(this);
        photoView.setAsSave(true);

        dateView = findViewById(R.id.tv_date);
        daysView = findViewById(R.id.tv_days);
        finishButton = findViewById(R.id.btn_finish);

        webTouchView = findViewById(R.id.web_touch);

        memoView = findViewById(R.id.tv_memo);
        webView = findViewById(R.id.web);
        addrView = findViewById(R.id.tv_addr);
        lowSpeedMapButton = findViewById(R.id.btn_low_speed_map);

        tripDate = getIntent().getStringExtra("tripDate");
        seq = getIntent().getStringExtra("seq");

        day = getIntent().getIntExtra("day", 1);

        trip = getIntent().getParcelableExtra("data");

        // The screen needs both a seq and the card; without either it finishes before touching the
        // card's fields.
        if (TextUtils.isEmpty(seq) || trip == null) {
            finish();
            return;
        }

        // The card's tripDate takes priority over the Intent's, and the date view is left
        // unchanged when both are empty.
        if (!TextUtils.isEmpty(trip.tripDate)) {
            dateView.setText(DateUtils.formatDate(trip.tripDate).toUpperCase());
        } else if (!TextUtils.isEmpty(tripDate)) {
            dateView.setText(DateUtils.formatDate(tripDate).toUpperCase());
        }

        daysView.setText(String.format("DAY %s", day));

        if (!TextUtils.isEmpty(trip.memo)) {
            memoView.setText(trip.memo);
        }

        // The address is set straight from the card, with no background lookup on this screen.
        addrView.setText(trip.addr);

        finishButton.setOnClickListener(this::onFinishClick);

        ArrayList<OnTripCardDao> list = new ArrayList<>();

        // Each photo becomes a card holding only its id, as both seq and photoSeq, and its file
        // URL. For example, photoId 42 gives seq "42" and photoSeq "42".
        for (OnTripContentPhotoDao photoDao : trip.photos) {
            OnTripCardDao daoTemp = new OnTripCardDao();
            daoTemp.seq = String.valueOf(photoDao.photoId);
            daoTemp.photoSeq = String.valueOf(photoDao.photoId);
            daoTemp.fileData = photoDao.fileUrl;
            list.add(daoTemp);
        }

        if (!list.isEmpty()) {
            // On-trip mode is switched on before the images are handed over.
            photoView.setOnTripMode(true);
            photoView.setImage(list);
        } else {
            photoView.setVisibility(View.GONE);
        }

        // In low speed mode the map is not loaded; a help button is shown instead
        if (AppPreferences.getInstance().isLowSpeedMode()) {
            webView.setBackgroundColor(Color.parseColor("#F6F6F6"));
            lowSpeedMapButton.setVisibility(View.VISIBLE);
            lowSpeedMapButton.findViewById(R.id.btn_help).setOnClickListener(this::onHelpClick);
        } else {
            lowSpeedMapButton.setVisibility(View.GONE);
            webView.loadUrl(RequestHelper.buildUrl(this, String.format("http://m.app.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", trip.x, trip.y)));
            // The touch view opens MapActivity only in this branch, so in low speed mode taps on
            // it do nothing.
            webTouchView.setOnClickListener(this::onMapClick);
        }
    }

    private void onFinishClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        // Warn on rooted devices and emulators
        RootBeer rootBeer = new RootBeer(this);
        // Same order as the other card screens: the rooted check first, the emulator check only
        // when not rooted, and both before super.onResume.
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
        AnalyticsTracker.getInstance().logEvent(this, "photocard_view");
    }

    private void onHelpClick(View view) {
        DialogUtils.showHelp(this);
    }

    /**
     * Forwards the card's coordinates, the day and the Intent's tripDate (not the card's) as
     * trackingDate.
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

}
