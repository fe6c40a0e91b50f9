/*
 * Gson model for an OTP response; it declares result, result_code and message itself instead of
 * extending ResultData, and adds the otp string.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyVkRewardOTPData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("result_code") public String resultCode;
    @Expose
    @SerializedName("otp") public String otp;
    @Expose
    @SerializedName("message") public String message;
}
