/*
 * Gson model for a coupon OTP reply: result code, result string and the issued PIN in otp.
 */
package com.calvirio.eng.Network.Response.vkcoupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponOTPData {
    @Expose
    @SerializedName("result_code")
    public String resultCode;

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("otp")
    public String otp;        //PIN번호
}
