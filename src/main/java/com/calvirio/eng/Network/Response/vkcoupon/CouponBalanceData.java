/*
 * Gson model for a coupon balance reply: status code and result, plus charged, remaining, used and
 * returned amounts and an expiry, all held as strings.
 */
package com.calvirio.eng.Network.Response.vkcoupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponBalanceData {
    @Expose
    @SerializedName("result_code")
    public String resultCode;
    @Expose
    @SerializedName("result")
    public String result;
    /**
     * Amounts arrive as strings, so they must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("amountAll")
    public String amountAll;               // 충전 금액

    @Expose
    @SerializedName("lastBalanceAmount")
    public String lastBalanceAmount;               // 사용 가능 잔액

    @Expose
    @SerializedName("conBalanceAmount")
    public String conBalanceAmount;                // 누적 사용액

    @Expose
    @SerializedName("returnBalanceAmount")
    public String returnBalanceAmount;              // 누적 반환액

    @Expose
    @SerializedName("expiredDate")
    public String expiredDate;
}
