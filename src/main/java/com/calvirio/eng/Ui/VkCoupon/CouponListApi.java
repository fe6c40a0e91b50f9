package com.calvirio.eng.Ui.VkCoupon;

import com.calvirio.eng.Network.Response.vkcoupon.CouponListData;
import com.calvirio.eng.api.service.ServiceFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The member's coupons of the coupon API (register, OTP and transactions are in CouponApi), split
 * into the available and the no longer available ones. It is the coupon API's list call, at that
 * client's address.
 */
public interface CouponListApi {

	static CouponListApi getInstance() {
		return ServiceFactory.create(CouponListApi.class);
	}

	@FormUrlEncoded
	@POST("api/CouponApi/getCouponList")
	Call<CouponListData> getCouponList(@FieldMap Map<String, String> params);
}
