package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.NewOnTripData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A member's trip cards, newest first (the cards' contents come from ApiClient2.getOnTripDetail).
 */
public interface MyTripApi {

    static MyTripApi getInstance() {
        return ServiceFactory.create(MyTripApi.class);
    }

    @FormUrlEncoded
    @POST("api/MyTripApi/getTrips")
    Call<NewOnTripData> getTrips(@FieldMap Map<String, String> params);
}
