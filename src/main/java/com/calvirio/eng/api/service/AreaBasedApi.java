package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.AreaBasedListData;
import com.calvirio.eng.Network.Response.EBooksData;
import com.calvirio.eng.Network.Response.HighLightData;
import com.calvirio.eng.Network.Response.InsaData;
import com.calvirio.eng.Network.Response.VRData;
import com.calvirio.eng.Network.Response.playkorea.PlayKoreaData;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Contents listed by area and type, and coupon downloads (CouponDownloadData JSON); the sections'
 * own lists: Korean culture tabs (InsaData), VR tours, writers' articles (paged), Korea videos
 * (paged by the server's nextPageToken) and e-guidebooks (paged).
 */
public interface AreaBasedApi {

    static AreaBasedApi getInstance() {
        return ServiceFactory.create(AreaBasedApi.class);
    }

    @FormUrlEncoded
    @POST("api/AreaBasedApi/getAreaBasedList")
    Call<AreaBasedListData> getAreaBasedList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/AreaBasedApi/downloadCoupon")
    Call<ResponseBody> downloadCoupon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/AreaBasedApi/getInsaKorea")
    Call<InsaData> getInsaKorea(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/AreaBasedApi/getVrList")
    Call<VRData> getVrList(@FieldMap Map<String, String> params);

    /** params: page (from 1), pageSize. */
    @FormUrlEncoded
    @POST("api/AreaBasedApi/getWriterArticles")
    Call<HighLightData> getWriterArticles(@FieldMap Map<String, String> params);

    /** params: type (the list asked for), pageToken (absent for the first page). */
    @FormUrlEncoded
    @POST("api/AreaBasedApi/getPlayKoreaVideos")
    Call<PlayKoreaData> getPlayKoreaVideos(@FieldMap Map<String, String> params);

    /** params: page (from 1), pageSize. */
    @FormUrlEncoded
    @POST("api/AreaBasedApi/getEBooks")
    Call<EBooksData> getEBooks(@FieldMap Map<String, String> params);
}
