/*
 * Shows an area name and its current temperature with a weather icon. setLocationWeatherCode
 * stores the area code and starts loadWeather. loadWeather requests the weather in the app's
 * language and fills both text views when a successful, non-null response arrives.
 */
package com.calvirio.eng.Ui.Tours.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.R;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationWeatherMiniView extends RelativeLayout {
    private TextView locationText;
    private TextView weatherText;
    private WeaterData weatherData;
    private String areaCode;

    public LocationWeatherMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.location_weather_mini, this);
    }

    /**
     * Sends areaCode and the language string from resources, then lets RequestHelper add its
     * common parameters.
     */
    private void loadWeather() {
        Map<String, String> weatherMap = new LinkedHashMap<>();
        weatherMap.put("areaCode", areaCode);
        weatherMap.put("lang", getResources().getString(R.string.language));
        RequestHelper.addCommonParams(getContext(), weatherMap);
        WeatherApi.getInstance().getWeather(weatherMap).enqueue(new Callback<WeaterData>() {
            @Override
            public void onResponse(Call<WeaterData> call, Response<WeaterData> response) {
                if (response.isSuccessful()) {
                    weatherData = response.body();
                    if (weatherData != null) {
                        // Takes the displayed name from the area code in the response, not from
                        // the stored areaCode, and upper-cases it.
                        locationText.setText(WeatherUtils.getAreaName(getContext(), response.body().areaCode).toUpperCase());

                        // The saved unit preference chooses the value, so a celsius of 21 shows as
                        // "21 ℃"; the icon for weatherCode goes to the right of the text.
                        if (AppPreferences.getInstance().isCelsius()) {
                            weatherText.setText(String.format("%s ℃", weatherData.temperature.celsius));
                        } else {
                            weatherText.setText(String.format("%s ℉", weatherData.temperature.fahrenheit));
                        }
                        weatherText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                WeatherUtils.getWeatherIcon(weatherData.weatherCode), 0);
                        weatherText.invalidate();
                    }
                }
            }


            // On failure, or on an unsuccessful or empty response, both views keep their previous
            // text.
            @Override
            public void onFailure(Call<WeaterData> call, Throwable t) {
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        weatherText = findViewById(R.id.weather);
        locationText = findViewById(R.id.tv_location);
    }

    /**
     * Despite its name, the parameter is stored as areaCode and sent as areaCode; each call makes
     * a new request.
     */
    public void setLocationWeatherCode(String weatherCode) {
        areaCode = weatherCode;
        loadWeather();
    }
}
