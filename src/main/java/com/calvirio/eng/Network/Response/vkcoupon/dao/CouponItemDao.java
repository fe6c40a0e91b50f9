/*
 * Gson model for a single coupon as it appears in both lists of CouponListData, carrying its code,
 * amounts, expiry, owner number, status, name, images and PIN.
 */
package com.calvirio.eng.Network.Response.vkcoupon.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so that a CouponListData holding these items can itself be serialized; every field
 * is a String, which adds no further requirement.
 */
public class CouponItemDao implements Serializable {
    /**
     * Amounts and dates are raw strings, as in CouponBalanceData, and need parsing before they are
     * compared or summed.
     */
    @Expose
    @SerializedName("couponCode")
    public String couponCode;               // 쿠폰번호
    @Expose
    @SerializedName("amountAll")
    public String amountAll;                // 충전액
    @Expose
    @SerializedName("conBalanceAmount")
    public String conBalanceAmount;         // 누적액
    @Expose
    @SerializedName("lastBalanceAmount")
    public String lastBalanceAmount;        // 남은금액
    @Expose
    @SerializedName("returnBalanceAmount")
    public String returnBalanceAmount;      // 반환금액
    @Expose
    @SerializedName("expireDatetime")
    public String expireDatetime;           // 만료일시
    @Expose
    @SerializedName("memberNo")
    public String memberNo;                 // 사용자 번호
    /**
     * Held as text rather than a boolean, so checks must compare against the exact string the
     * server sends.
     */
    @Expose
    @SerializedName("enabled")
    public String enabled;                  // 사용 가능 여부
    @Expose
    @SerializedName("created")
    public String created;                 // 등록일
    @Expose
    @SerializedName("couponName")
    public String couponName;               // 쿠폰명
    @Expose
    @SerializedName("imgUrl")
    public String imgUrl;                   // 이미지 URL
    @Expose
    @SerializedName("thumbUrl")
    public String thumbUrl;                 // 이미지 Thumb URL
    @Expose
    @SerializedName("pinCode")
    public String pinCode;                  // 핀번호
    @Expose
    @SerializedName("sequence")
    public String sequence;

}
