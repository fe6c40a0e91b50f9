/*
 * Declares Retrofit form-POST calls for a member's trip cards and their memo and photo contents,
 * plus one JSON upload of tracked points. The static accessors return the proxy that
 * ServiceFactory builds, and that proxy drops any map entry whose value is null before Retrofit
 * encodes the form.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.OnTripChildData;
import com.calvirio.eng.Network.Response.OnTripContentSaveData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.UploadTrackingData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * "My trip": trip cards, their memo and photo contents, and the tracked route.
 */
public interface ApiClient2 {

    /**
     * Repeated calls return the same cached proxy, keyed by interface, timeout and base URL, so a
     * new base URL in AppConfig yields a fresh service.
     */
    static ApiClient2 getInstance() {
        return ServiceFactory.create(ApiClient2.class);
    }

    static ApiClient2 getService() {
        return getInstance();
    }

    @FormUrlEncoded
    @POST("api/ApiClient2/createCard")
    Call<ResultData> createCard(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient2/postTrip")
    Call<ResultData> postTrip(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient2/getOnTripDetail")
    Call<OnTripChildData> getOnTripDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient2/saveContent")
    Call<OnTripContentSaveData> saveContent(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient2/deleteContentPhotos")
    Call<ResultData> deleteContentPhotos(@FieldMap Map<String, String> params);

    /** The tracked points go as one JSON body. */
    @POST("api/ApiClient2/uploadTracking")
    Call<ResultData> uploadTracking(@Body UploadTrackingData trackingData);
}
