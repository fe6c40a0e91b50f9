package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

/**
 * Same keys as BannerItemDao, but every value here is a String, including the counts and points
 * that BannerItemDao holds as int. Numeric use needs parsing, which throws NumberFormatException
 * on non-numeric text. The Yn flags are text, not booleans.
 */
public class VkCouponItemDao {

    //VisitKorea 쿠폰그룹
    @a_2
    @c_2("vkCouponId")
    public String vkCouponId;

    //VisitKorea 쿠폰코드
    @a_2
    @c_2("vkCouponCodeId")
    public String vkCouponCodeId;

    //VisitKorea 쿠폰코드타입
    @a_2
    @c_2("vkCouponCodeType")
    public String vkCouponCodeType;

    //VisitKorea 리스트이미지
    @a_2
    @c_2("vkCouponImgUrl")
    public String vkCouponImgUrl;

    //VisitKorea 디테일이미지
    @a_2
    @c_2("vkCouponDetailImgUrl")
    public String vkCouponDetailImgUrl;

    //VisitKorea 쿠폰텍스트
    @a_2
    @c_2("vkCouponText")
    public String vkCouponText;

    //VisitKorea 쿠폰제목
    @a_2
    @c_2("vkCouponTitle")
    public String vkCouponTitle;

    //VisitKorea 등록날짜
    @a_2
    @c_2("vkCouponRegDt")
    public String vkCouponRegDt;

    //VisitKorea 등록아이디
    @a_2
    @c_2("vkCouponRegId")
    public String vkCouponRegId;

    //VisitKorea 시작날짜
    @a_2
    @c_2("vkCouponStartDt")
    public String vkCouponStartDt;

    //VisitKorea 종료날짜
    @a_2
    @c_2("vkCouponEndDt")
    public String vkCouponEndDt;

    //VisitKorea 사용가능 날짜
    @a_2
    @c_2("vkCouponUsedAbleDt")
    public String vkCouponUsedAbleDt;

    //VisitKorea 받기가능 날짜
    @a_2
    @c_2("vkCouponRegAbleDt")
    public String vkCouponRegAbleDt;

    //VisitKorea 사용여부
    @a_2
    @c_2("vkCouponEnabledYn")
    public String vkCouponEnabledYn;

    //VisitKorea 시간별 위치설정값
    @a_2
    @c_2("vkCouponLocationPushYn")
    public String vkCouponLocationPushYn;

    //VisitKorea 전체수량
    @a_2
    @c_2("vkCouponTotal")
    public String vkCouponTotal;

    //VisitKorea 나머지수량
    @a_2
    @c_2("vkCouponRemainCnt")
    public String vkCouponRemainCnt;

    //VisitKorea 적립된포인트
    @a_2
    @c_2("vkCouponSavePoint")
    public String vkCouponSavePoint;

    //VisitKorea 차감되는포인트
    @a_2
    @c_2("vkCouponSubtractPoint")
    public String vkCouponSubtractPoint;

    //VisitKorea 입력가능여부
    @a_2
    @c_2("vkCouponInputYn")
    public String vkCouponInputYn;

    //VisitKorea 제휴여부
    @a_2
    @c_2("vkCouponPartnerYn")
    public String vkCouponPartnerYn;

    //VisitKorea 번호
    @a_2
    @c_2("vkCouponNumber")
    public String vkCouponNumber;

    //VisitKorea 언어
    @a_2
    @c_2("vkCouponLang")
    public String vkCouponLang;

    //VisitKorea 썸네일
    @a_2
    @c_2("vkCouponThumbImgUrl")
    public String vkCouponThumbImgUrl;

    /**
     * Declared last here but first in BannerItemDao, and it has no descriptive comment in either
     * class.
     */
    @a_2
    @c_2("ktoCouponType")
    public String ktoCouponType;
}
