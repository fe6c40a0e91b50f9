/*
 * Gson model for one transaction row in CouponTransactionData: store, approval number, date, type,
 * category id and amount, all as strings.
 */
package com.calvirio.eng.Network.Response.vkcoupon.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponTransactionDao {
    @Expose
    @SerializedName("storeName")
    public String storeName;                // 매장명
    @Expose
    @SerializedName("authNum")
    public String authNum;                // 승인번호
    @Expose
    @SerializedName("transactionDate")
    public String transactionDate;                // 거래일
    @Expose
    @SerializedName("transactionType")
    public String transactionType;                // KKO_E/KKO 승인:사용 / 승인취소:반환
    @Expose
    @SerializedName("catid")
    public String catid;                // 카테고리 타입
    /**
     * Kept as a string although the totals in CouponTransactionData are ints, so summing rows
     * means parsing each value first.
     */
    @Expose
    @SerializedName("transactionAmount")
    public String transactionAmount;                // 거래 금액

}
