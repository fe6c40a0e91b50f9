package com.calvirio.eng.api.service;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Public-transport routes between two points (SX, SY to EX, EY, WGS84), answered as the transit
 * service's JSON, which Ui.KoreaMap.BusStopDetailParser.parseRoute reads.
 */
public interface RouteApi {

    static RouteApi getInstance() {
        return ServiceFactory.create(RouteApi.class);
    }

    @FormUrlEncoded
    @POST("api/RouteApi/searchRoute")
    Call<ResponseBody> searchRoute(@FieldMap Map<String, String> params);
}
