/*
 * Holds one coupon record that Gson reads from JSON, binding each public field to the key given in
 * its @SerializedName. @Expose has an effect only when the Gson instance is built to skip fields
 * that lack it; every field here carries it. The key set is the same as in VkCouponItemDao. The
 * difference is that vkCouponId and four counter fields are typed int here, so Gson parses them as
 * numbers instead of keeping their text.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so Gson uses the implicit no-argument one. Each int field is
 * read with nextInt, which accepts a number or a numeric string such as "12" and throws on text
 * such as "abc". An absent key leaves the field at 0.
 */
public class BannerItemDao {

    /**
     * ktoCouponType is first here and last in VkCouponItemDao. Gson matches fields by key name, so
     * their order has no effect on parsing.
     */
    @Expose
    @SerializedName("ktoCouponType")
    public String ktoCouponType;

    //VisitKorea 쿠폰그룹
    @Expose
    @SerializedName("vkCouponId")
    public int vkCouponId;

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
    public int vkCouponTotal;

    //VisitKorea 나머지수량
    @Expose
    @SerializedName("vkCouponRemainCnt")
    public int vkCouponRemainCnt;

    //VisitKorea 적립된포인트
    @Expose
    @SerializedName("vkCouponSavePoint")
    public int vkCouponSavePoint;

    //VisitKorea 차감되는포인트
    @Expose
    @SerializedName("vkCouponSubtractPoint")
    public int vkCouponSubtractPoint;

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


}
