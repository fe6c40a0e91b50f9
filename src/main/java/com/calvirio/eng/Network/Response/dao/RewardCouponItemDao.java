package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardCouponItemDao implements Serializable {

    // conBalanceAmount string 소득공제 사용금액
    // lastBalanceAmount string 남은금액
    // amountAll string 받은금액
    // returnBalanceAmount string 사용 가능금액
    // sequence integer 순번
    // created string 사용 마지막 날짜
    // expireDatetime string 유효기간 마지막일
    // enabled boolean 소진유무
    // pinCode string 핀코드

    @Expose
    @SerializedName("memberNo")
    public String memberNo;

    @Expose
    @SerializedName("sequence")
    public int sequence;

    @Expose
    @SerializedName("couponName")
    public String couponName;

    @Expose
    @SerializedName("pinCode")
    public String pinCode;

    @Expose
    @SerializedName("couponCode")
    public String couponCode;

    @Expose
    @SerializedName("imgUrl")
    public String imgUrl;

    @Expose
    @SerializedName("thumbUrl")
    public String thumbUrl;

    /**
     * Starts as "0" so it holds numeric text even if never assigned; the other amount strings
     * start as null.
     */
    @Expose
    @SerializedName("conBalanceAmount")
    public String conBalanceAmount = "0";

    @Expose
    @SerializedName("lastBalanceAmount")
    public String lastBalanceAmount;

    @Expose
    @SerializedName("amountAll")
    public String amountAll;

    @Expose
    @SerializedName("returnBalanceAmount")
    public String returnBalanceAmount;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("expireDatetime")
    public String expireDatetime;

    @Expose
    @SerializedName("enabled")
    public boolean enabled;

    /**
     * Unlike every other field here, it has no @Expose or @SerializedName annotation, and it starts at 0.
     */
    public int totalAmount = 0;

}
