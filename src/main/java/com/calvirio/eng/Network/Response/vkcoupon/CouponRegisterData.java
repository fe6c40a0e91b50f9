/*
 * Gson model for a coupon registration reply, holding only the result code and result string.
 */
package com.calvirio.eng.Network.Response.vkcoupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponRegisterData {
    @Expose
    @SerializedName("result_code")
    public String resultCode;

    @Expose
    @SerializedName("result")
    public String result;
}
