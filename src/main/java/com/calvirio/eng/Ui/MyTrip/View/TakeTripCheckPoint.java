/*
 * Shows the check-in screen for a trip place passed as a TakeTripDao under the "value" extra. The
 * screen shows a greeting built from the stored user name, the area name and the place title, and
 * loads the place image with Glide. onCreate also starts a weather request, stamps the trip with
 * the current time, saves it through TakeTripRepository and registers its content id with
 * GeoLocator. When the weather call answers, the loader is hidden, the temperature is shown in the
 * preferred unit and the scroll layout appears with an entry animation; a failed call only hides
 * the loader. Pressing start returns RESULT_OK to the caller.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.WeatherUtils;
import app.support.AppPreferences;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;
import com.calvirio.eng.Utils.database.TakeTripRepository;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;
import com.calvirio.eng.geo.GeoLocator;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeTripCheckPoint extends BaseActivity implements View.OnClickListener {

    private TakeTripDao trip;

    private TextView titleView, nameView, startButton;
    private ImageView imageView;
    private View scrollLayout;

    private TextView locationView, weatherView;

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_trip_layout);
        titleView = findViewById(R.id.title);
        nameView = findViewById(R.id.tv_name);
        TextView korNameView = findViewById(R.id.tv_name_kr);
        startButton = findViewById(R.id.btn_start);

        locationView = findViewById(R.id.tv_location);
        weatherView = findViewById(R.id.weather);

        imageView = findViewById(R.id.iv);
        scrollLayout = findViewById(R.id.layout_scroll);

        trip = getIntent().getParcelableExtra("value");

        // Without the parcelable trip the screen finishes before any field, save or registration
        // uses it.
        if (trip == null) {
            finish();
            return;
        }

        startButton.setOnClickListener(this);
        nameView.setText(trip.title);

        // Falls back to an empty string, so the title format receives "" rather than null when no
        // user name is stored.
        String name = "";
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserName())) {
            name = AppPreferences.getInstance().getUserName();
        }

        // The format arguments are, in order, the user name, the area name looked up from the
        // trip's areaCode, and the trip title.
        titleView.setText(String.format(getString(R.string.take_trip_title2), name,
                WeatherUtils.getAreaName(this, trip.areaCode), trip.title));

        Glide.with(this)
                .load(trip.firstImage)
                .placeholder(R.drawable.img_default)
                .centerCrop()
                .into(imageView);

        // The request is asynchronous, so the save and registration below run without waiting for
        // it.
        loadWeather(trip.areaCode);

        // Stamps the trip with the current time as decimal milliseconds since the epoch, before it
        // is saved.
        trip.date = String.valueOf(System.currentTimeMillis());

        TakeTripRepository.getInstance(this).save(trip);

        // GeoLocator.register takes a list; here it gets a single-element list with this place's
        // content id.
        ArrayList<String> list = new ArrayList<>();
        list.add(trip.contentId);
        GeoLocator.getInstance().register(list);
    }

    /**
     * Shows the loader here, and both callbacks hide it. The area code is converted by
     * WeatherUtils.toWeatherAreaCode before the common request parameters are added, and the
     * LinkedHashMap keeps areaCode first.
     */
    private void loadWeather(String code) {
        loader.show();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("areaCode", WeatherUtils.toWeatherAreaCode(code));
        RequestHelper.addCommonParams(this, params);
        WeatherApi.getInstance()
                .getWeather(params)
                .enqueue(new Callback<WeaterData>() {
                    @Override
                    public void onFailure(Call<WeaterData> call, Throwable t) {
                        loader.hide();
                    }

                    @Override
                    public void onResponse(Call<WeaterData> call, Response<WeaterData> response) {
                        loader.hide();
                        // Weather is shown only for a successful HTTP response whose result is
                        // "Y"; otherwise the weather view is left as it was.
                        if (response.isSuccessful() && "Y".equals(response.body().result)) {
                            weatherView.setVisibility(View.VISIBLE);
                            // The location label uses the areaCode from the response, not the
                            // trip's.
                            locationView.setText(WeatherUtils.getAreaName(TakeTripCheckPoint.this,
                                    response.body().areaCode).toUpperCase());
                            if (AppPreferences.getInstance().isCelsius()) {
                                weatherView.setText(String.format("%s ℃", response.body().temperature.celsius));
                            } else {
                                weatherView.setText(String.format("%s ℉", response.body().temperature.fahrenheit));
                            }
                            // The weather icon goes in the right-hand compound drawable position.
                            weatherView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    WeatherUtils.getWeatherIcon(response.body().weatherCode),0);
                        }

                        // Runs for every response, successful or not, but not on failure, which
                        // only hides the loader.
                        scrollLayout.setVisibility(View.VISIBLE);
                        playWomanAnimation();
                    }
                });
    }

    /**
     * Chains two steps. The woman icon and its shadow are translated by 120dp on x, then the title
     * and subtitle are translated by -20dp on x with alpha values 0.2 and 1. The combined
     * animation runs for 1000 ms.
     */
    private void playWomanAnimation() {
        try {
            TextView title = findViewById(R.id.title);
            TextView subTitle = findViewById(R.id.sub_title);

            ImageView icon = findViewById(R.id.icon_woman);
            ImageView shadowIcon = findViewById(R.id.icon_woman_shdw);

            anim.view.motion.chain.AnimationStep womanStep = anim.view.motion.chain.ViewAnimation.animate(icon, shadowIcon);
            womanStep.translate(ViewUtils.dpToPx(120), 0f);

            anim.view.motion.chain.AnimationStep titleStep = womanStep.animation().animateViews(title, subTitle);
            titleStep.translate(-ViewUtils.dpToPx(20), 0f);
            titleStep.alpha(0.2f, 1f);

            anim.view.motion.chain.ViewAnimation animation = titleStep.animation();
            animation.setDuration(1000L);
            animation.start();
        } catch (Exception exception) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the start button is handled: it reports RESULT_OK and closes the screen.
            case R.id.btn_start:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Warn on rooted devices and emulators
        RootBeer rootBeer = new RootBeer(this);
        // The rooted check comes first and the emulator alert shows only when the device is not
        // rooted, both before super.onResume.
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
    }

}
