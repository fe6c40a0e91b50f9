/*
 * Declares form-POST calls for events, notices, take-trip spots and subway marks, plus device push
 * registration and event sending, which return a raw ResponseBody. Instances come cached from
 * ServiceFactory with the default timeout.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.EventV2Data;
import com.calvirio.eng.Network.Response.NoticeV2Data;
import com.calvirio.eng.Network.Response.SubwayMarkData;
import com.calvirio.eng.Network.Response.TakeTripData;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Events, notices, take-trip spots, subway line marks and the device's push registration.
 */
public interface EventApiService {

    static EventApiService getInstance() {
        return ServiceFactory.create(EventApiService.class);
    }

    /**
     * Alias of getInstance, so both names yield the same cached proxy.
     */
    static EventApiService getService() {
        return getInstance();
    }

    /**
     * The body comes back unparsed, and the caller must close it after reading or the connection
     * is not released.
     */
    @FormUrlEncoded
    @POST("api/EventApiService/registerDevice")
    Call<ResponseBody> registerDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/EventApiService/sendEvent")
    Call<ResponseBody> sendEvent(@FieldMap Map<String, String> params);

    /** "page" may be put as a number. */
    @FormUrlEncoded
    @POST("api/EventApiService/getEvents")
    Call<EventV2Data> getEvents(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/EventApiService/getNotice")
    Call<NoticeV2Data> getNotice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/EventApiService/getTakeTrips")
    Call<TakeTripData> getTakeTrips(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/EventApiService/getSubwayMarks")
    Call<SubwayMarkData> getSubwayMarks(@FieldMap Map<String, String> params);
}
