/*
 * Declares the gift-coupon form-POST calls, and Gson parses each answer into its own vkcoupon
 * response type. The ServiceFactory proxy drops null map values and delivers enqueue callbacks on
 * the main thread.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.vkcoupon.CouponListData;
import com.calvirio.eng.Network.Response.vkcoupon.CouponOTPData;
import com.calvirio.eng.Network.Response.vkcoupon.CouponRegisterData;
import com.calvirio.eng.Network.Response.vkcoupon.CouponTransactionData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Gift (reward) coupons: the member's list, register, payment code (OTP) and transactions.
 */
public interface CouponApi {

    /**
     * Uses the default 15-second connect, read and write timeouts of ServiceFactory's shared
     * client.
     */
    static CouponApi getInstance() {
        return ServiceFactory.create(CouponApi.class);
    }

    @FormUrlEncoded
    @POST("api/CouponApi/getCouponList")
    Call<CouponListData> getCouponList(@FieldMap Map<String, String> params);

    /**
     * Retrofit validates these annotations when the service is built (validateEagerly), so a
     * malformed method fails at getInstance instead of at its first call.
     */
    @FormUrlEncoded
    @POST("api/CouponApi/registerCoupon")
    Call<CouponRegisterData> registerCoupon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/CouponApi/requestOtp")
    Call<CouponOTPData> requestOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/CouponApi/getTransactions")
    Call<CouponTransactionData> getTransactions(@FieldMap Map<String, String> params);
}
