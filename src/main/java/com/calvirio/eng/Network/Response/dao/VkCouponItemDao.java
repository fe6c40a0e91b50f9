/*
 * Holds one coupon record parsed by Gson in which every field is a String, including the ids,
 * counts and point values. It binds the same JSON keys as BannerItemDao, which types five of them
 * as int. Here a numeric value such as 30 is kept as the text "30" and must be parsed before it is
 * compared or added.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so Gson uses the implicit no-argument one. Any key missing
 * from the JSON leaves its field null. Because every field is a String, Gson also accepts a JSON
 * number or boolean for it and keeps the text. No value here fails to parse, whereas the int
 * fields of BannerItemDao would throw on non-numeric text.
 */
public class VkCouponItemDao {

    //VisitKorea 쿠폰그룹
    @Expose
    @SerializedName("vkCouponId")
    public String vkCouponId;

    //VisitKorea 쿠폰코드
    @Expose
    @SerializedName("vkCouponCodeId")
    public String vkCouponCodeId;

    //VisitKorea 쿠폰코드타입
    @Expose
    @SerializedName("vkCouponCodeType")
    public String vkCouponCodeType;

    //VisitKorea 리스트이미지
    @Expose
    @SerializedName("vkCouponImgUrl")
    public String vkCouponImgUrl;

    //VisitKorea 디테일이미지
    @Expose
    @SerializedName("vkCouponDetailImgUrl")
    public String vkCouponDetailImgUrl;

    //VisitKorea 쿠폰텍스트
    @Expose
    @SerializedName("vkCouponText")
    public String vkCouponText;

    //VisitKorea 쿠폰제목
    @Expose
    @SerializedName("vkCouponTitle")
    public String vkCouponTitle;

    //VisitKorea 등록날짜
    @Expose
    @SerializedName("vkCouponRegDt")
    public String vkCouponRegDt;

    //VisitKorea 등록아이디
    @Expose
    @SerializedName("vkCouponRegId")
    public String vkCouponRegId;

    //VisitKorea 시작날짜
    @Expose
    @SerializedName("vkCouponStartDt")
    public String vkCouponStartDt;

    //VisitKorea 종료날짜
    @Expose
    @SerializedName("vkCouponEndDt")
    public String vkCouponEndDt;

    //VisitKorea 사용가능 날짜
    @Expose
    @SerializedName("vkCouponUsedAbleDt")
    public String vkCouponUsedAbleDt;

    //VisitKorea 받기가능 날짜
    @Expose
    @SerializedName("vkCouponRegAbleDt")
    public String vkCouponRegAbleDt;

    //VisitKorea 사용여부
    @Expose
    @SerializedName("vkCouponEnabledYn")
    public String vkCouponEnabledYn;

    //VisitKorea 시간별 위치설정값
    @Expose
    @SerializedName("vkCouponLocationPushYn")
    public String vkCouponLocationPushYn;

    //VisitKorea 전체수량
    @Expose
    @SerializedName("vkCouponTotal")
    public String vkCouponTotal;

    //VisitKorea 나머지수량
    @Expose
    @SerializedName("vkCouponRemainCnt")
    public String vkCouponRemainCnt;

    //VisitKorea 적립된포인트
    @Expose
    @SerializedName("vkCouponSavePoint")
    public String vkCouponSavePoint;

    //VisitKorea 차감되는포인트
    @Expose
    @SerializedName("vkCouponSubtractPoint")
    public String vkCouponSubtractPoint;

    //VisitKorea 입력가능여부
    @Expose
    @SerializedName("vkCouponInputYn")
    public String vkCouponInputYn;

    //VisitKorea 제휴여부
    @Expose
    @SerializedName("vkCouponPartnerYn")
    public String vkCouponPartnerYn;

    //VisitKorea 번호
    @Expose
    @SerializedName("vkCouponNumber")
    public String vkCouponNumber;

    //VisitKorea 언어
    @Expose
    @SerializedName("vkCouponLang")
    public String vkCouponLang;

    //VisitKorea 썸네일
    @Expose
    @SerializedName("vkCouponThumbImgUrl")
    public String vkCouponThumbImgUrl;

    /**
     * ktoCouponType is last here and first in BannerItemDao. Gson matches fields by key name, so
     * the position does not affect parsing.
     */
    @Expose
    @SerializedName("ktoCouponType")
    public String ktoCouponType;
}
