package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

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

    @a_2
    @c_2("memberNo")
    public String memberNo;

    @a_2
    @c_2("sequence")
    public int sequence;

    @a_2
    @c_2("couponName")
    public String couponName;

    @a_2
    @c_2("pinCode")
    public String pinCode;

    @a_2
    @c_2("couponCode")
    public String couponCode;

    @a_2
    @c_2("imgUrl")
    public String imgUrl;

    @a_2
    @c_2("thumbUrl")
    public String thumbUrl;

    /**
     * Starts as "0" so it holds numeric text even if never assigned; the other amount strings
     * start as null.
     */
    @a_2
    @c_2("conBalanceAmount")
    public String conBalanceAmount = "0";

    @a_2
    @c_2("lastBalanceAmount")
    public String lastBalanceAmount;

    @a_2
    @c_2("amountAll")
    public String amountAll;

    @a_2
    @c_2("returnBalanceAmount")
    public String returnBalanceAmount;

    @a_2
    @c_2("created")
    public String created;

    @a_2
    @c_2("expireDatetime")
    public String expireDatetime;

    @a_2
    @c_2("enabled")
    public boolean enabled;

    /**
     * Unlike every other field here, it has no a_2 or c_2 annotation, and it starts at 0.
     */
    public int totalAmount = 0;

}
