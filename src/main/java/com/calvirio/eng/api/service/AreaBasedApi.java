package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.AreaBasedListData;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Contents listed by area and type, and coupon downloads (CouponDownloadData JSON).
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
}
