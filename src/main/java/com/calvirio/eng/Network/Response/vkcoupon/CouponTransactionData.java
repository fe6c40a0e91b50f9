/*
 * Gson model for a coupon's transaction history: result fields, count and amount totals, and one
 * CouponTransactionDao per transaction.
 */
package com.calvirio.eng.Network.Response.vkcoupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponTransactionDao;

import java.util.ArrayList;

public class CouponTransactionData {
    @Expose
    @SerializedName("result_code")
    public String resultCode;

    @Expose
    @SerializedName("result")
    public String result;

    /**
     * Primitive int, so a missing key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("totalCount")
    public int totalCount;   //거래 총 건수

    @Expose
    @SerializedName("totalAmount")
    public int totalAmount;   //거래 총 금액

    /**
     * Starts empty, so a reply without list yields no rows.
     */
    @Expose
    @SerializedName("list")
    public ArrayList<CouponTransactionDao> couponTransactionList = new ArrayList<>();
}
