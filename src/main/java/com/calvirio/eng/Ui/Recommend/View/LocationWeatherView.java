/*
 * Shows a location name and the current temperature with a weather icon, and shares the same
 * weather with the rest of the app. When the layout finishes inflating, onFinishInflate picks an
 * area code from the current location or the saved selection and starts an asynchronous weather
 * request. A successful response, or a later setWeather call, fills the labels, stores the area
 * name and code in AppPreferences, and passes a WeaterData to LocationNotifier. refreshTemperature
 * redraws the temperature in the chosen unit from whichever of these two sources is present, and
 * all three buttons report clicks to a single listener.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.Network.Response.dao.TemperatureDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.LocationNotifier;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationWeatherView extends RelativeLayout implements View.OnClickListener {
    private View locationButton;
    private View selectRegionButton;
    private TextView weatherView;
    private TextView locationNameView;
    private OnLocationWeatherClickListener clickListener;
    private Context context;
    /**
     * areaCode, weatherCode and temperature are written only by setWeather. refreshTemperature
     * uses them as its fallback when no network result has arrived.
     */
    private String areaCode;
    private String weatherCode;
    private View dumpView;
    private TemperatureDao temperature;
    /**
     * Written only by a successful response in setNetwork. Once it is non-null, refreshTemperature
     * prefers it over the values given to setWeather.
     */
    private WeaterData weatherData;

    public LocationWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The row layout is inflated with this view as its root, so its children become children of
     * this RelativeLayout, where onFinishInflate looks them up. The context is kept for area-name
     * lookups and analytics.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_location_weather_row, this);
    }

    /**
     * Builds the request from the area code, the language resource and the common parameters added
     * by RequestHelper. It enqueues the request asynchronously, and its callback updates both the
     * stored state and the labels.
     */
    private void setNetwork(String areaCode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("areaCode", areaCode);
        params.put("lang", getResources().getString(R.string.language));
        RequestHelper.addCommonParams(getContext(), params);
        WeatherApi.getInstance().getWeather(params).enqueue(new Callback<WeaterData>() {
            // A failed request leaves the labels, the stored preferences and weatherData as they
            // were.
            @Override
            public void onFailure(Call<WeaterData> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<WeaterData> call, Response<WeaterData> response) {
                if (response.isSuccessful()) {
                    WeaterData body = response.body();
                    // A successful HTTP status with no body is ignored, so weatherData keeps any
                    // earlier value.
                    if(body != null)
                    {
                        weatherData = body;
                        // Listeners get the new data before the labels change. The stored area
                        // name and code then follow what the server returned, not the code that
                        // was sent.
                        LocationNotifier.getInstance().setWeatherData(weatherData);
                        AppPreferences.getInstance().setAreaName(response.body().areaName);
                        // The area shown is stored as the location code, as setWeather does.
                        AppPreferences.getInstance().setLocationCode(response.body().areaCode);
                        locationNameView.setText(WeatherUtils.getAreaName(getContext(), response.body().areaCode).toUpperCase());
                        // The unit follows the preference at the moment of the response. For
                        // example, celsius "21" becomes "21 ℃". refreshTemperature redraws the
                        // text later if the setting changes.
                        if (AppPreferences.getInstance().isCelsius()) {
                            weatherView.setText(String.format("%s ℃", weatherData.temperature.celsius));
                        } else {
                            weatherView.setText(String.format("%s ℉", weatherData.temperature.fahrenheit));
                        }
                        // The icon goes in the right-hand compound drawable slot, and 0 leaves the
                        // other three slots empty.
                        weatherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, WeatherUtils.getWeatherIcon(weatherData.weatherCode), 0);
                        weatherView.invalidate();
                        locationNameView.invalidate();
                    }

                }
            }
        });
    }

    /**
     * Runs onFinishInflate again, which looks up the child views again, chooses the area code
     * again, starts a new weather request and sets the click listeners again.
     */
    public void refresh() {
        onFinishInflate();

    }

    /**
     * Redraws only the temperature text in the current unit. A network result takes priority over
     * data from setWeather, and when neither exists the method does nothing. In both cases
     * LocationNotifier receives the data again, so listeners see the same values the label shows.
     */
    public void refreshTemperature() {
        if (weatherData != null) {
            if (AppPreferences.getInstance().isCelsius()) {
                weatherView.setText(String.format("%s ℃", weatherData.temperature.celsius));
            } else {
                weatherView.setText(String.format("%s ℉", weatherData.temperature.fahrenheit));
            }
            LocationNotifier.getInstance().setWeatherData(weatherData);
        } else if (temperature != null) {
            if (AppPreferences.getInstance().isCelsius()) {
                weatherView.setText(String.format("%s ℃", temperature.celsius));
            } else {
                weatherView.setText(String.format("%s ℉", temperature.fahrenheit));
            }
            // When only setWeather data exists, a WeaterData is built from the stored fields, in
            // the same way setWeather builds one.
            WeaterData weaterData = new WeaterData();
            weaterData.areaCode = areaCode;
            weaterData.areaName = WeatherUtils.getAreaName(context, areaCode);
            weaterData.temperature = temperature;
            weaterData.weatherCode = weatherCode;
            LocationNotifier.getInstance().setWeatherData(weaterData);
        }
    }

    /**
     * Shows weather that the caller already has, without a network request. temperature must be
     * non-null because both of its unit fields are read. The area name and code are saved to
     * AppPreferences and sent to LocationNotifier, just as a network response would be.
     */
    public void setWeather(String areaCode, TemperatureDao temperature, String weatherCode) {
        locationNameView.setText(WeatherUtils.getAreaName(context, areaCode).toUpperCase());
        this.temperature = temperature;
        this.areaCode = areaCode;
        this.weatherCode = weatherCode;
        if (AppPreferences.getInstance().isCelsius()) {
            weatherView.setText(String.format("%s ℃", temperature.celsius));
        } else {
            weatherView.setText(String.format("%s ℉", temperature.fahrenheit));
        }
        weatherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, WeatherUtils.getWeatherIcon(weatherCode), 0);
        AppPreferences.getInstance().setAreaName(WeatherUtils.getAreaName(context, areaCode));
        AppPreferences.getInstance().setLocationCode(areaCode);
        WeaterData data = new WeaterData();
        data.areaCode = areaCode;
        data.areaName = WeatherUtils.getAreaName(context, areaCode);
        data.temperature = temperature;
        data.weatherCode = weatherCode;
        LocationNotifier.getInstance().setWeatherData(data);
    }

    /**
     * All three buttons call the same onLocationClick, so the listener tells them apart by the
     * view's id. A listener must be set before the first click, because clickListener is used
     * without a null check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                AnalyticsTracker.getInstance().sendEvent(context, "currentLocation");
                clickListener.onLocationClick(v);
                break;
            case R.id.btn_select_region:
                AnalyticsTracker.getInstance().sendEvent(context, "selectRegion");
                clickListener.onLocationClick(v);
                break;
            case R.id.weather:
                AnalyticsTracker.getInstance().sendEvent(context, "weather");
                clickListener.onLocationClick(v);
                break;
        }
    }

    /**
     * The child views exist only after inflation, so they are looked up here and not in the
     * fields' declarations. The weather request starts each time this method runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        locationButton = findViewById(R.id.btn_location);
        selectRegionButton = findViewById(R.id.btn_select_region);
        weatherView = findViewById(R.id.weather);
        locationNameView = findViewById(R.id.tv_location);
        dumpView = findViewById(R.id.dump);
        String areaCode;
        // Use the current location's area when enabled, otherwise the stored one
        if (AppPreferences.getInstance().isCurrentLocationEnabled()) {
            areaCode = AddressUtils.getInstance().getCurrentAreaCode(context);
        } else {
            areaCode = AppPreferences.getInstance().getSelectedAreaCode();
        }
        // Logs the chosen area code under the TEST_LOG tag.
        Logger.log("TEST_LOG", "locationWeatherCode : " + areaCode);
        setNetwork(areaCode);
        selectRegionButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        weatherView.setOnClickListener(this);
    }

    /**
     * Colours the view with id dump. It works only after onFinishInflate has found that view.
     */
    public void setDumpBackgoundColor(int color) {
        dumpView.setBackgroundColor(color);
    }

    public void setOnLocationWeatherClickListener(OnLocationWeatherClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnLocationWeatherClickListener {
        void onLocationClick(View view);
    }

}
