/*
 * Declares form-POST calls for area weather, exchange rates and the feed. getExchange and
 * getExchangeRates use separate endpoints but parse into the same ExchageKebData type.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.ExchageKebData;
import com.calvirio.eng.Network.Response.FeedListData;
import com.calvirio.eng.Network.Response.WeaterData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Weather per area, exchange rates and the travellers' feed.
 */
public interface WeatherApi {

    /**
     * Cached per base URL with the default 15-second timeouts, and its callbacks run on the main
     * thread.
     */
    static WeatherApi getInstance() {
        return ServiceFactory.create(WeatherApi.class);
    }

    @FormUrlEncoded
    @POST("api/WeatherApi/getWeather")
    Call<WeaterData> getWeather(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/WeatherApi/getExchange")
    Call<ExchageKebData> getExchange(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/WeatherApi/getExchangeRates")
    Call<ExchageKebData> getExchangeRates(@FieldMap Map<String, String> params);

    /** "page" and "pageSize" may be put as numbers. */
    @FormUrlEncoded
    @POST("api/WeatherApi/getFeeds")
    Call<FeedListData> getFeeds(@FieldMap Map<String, Object> params);
}
