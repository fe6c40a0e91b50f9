/*
 * Gson target for one coupon: title, summary, text and image fields, a category, start, end and
 * registration dates, an enabled flag with its display text, user and date fields for registration
 * and modification, a read count, sub-items and map points.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponDao
{
    /**
     * couponId is a String here but an Integer in CouponItemDao and CouponMapDao, so matching ids
     * across these types needs a conversion.
     */
    @SerializedName("couponId")
    @Expose
    public String couponId;

    @SerializedName("lang")
    @Expose
    public String lang;

    @SerializedName("couponTitle")
    @Expose
    public String couponTitle;

    @SerializedName("couponSummary")
    @Expose
    public String couponSummary;

    @SerializedName("imgUrl")
    @Expose
    public String imgUrl;

    @SerializedName("thumbImgUrl")
    @Expose
    public String thumbImgUrl;

    @SerializedName("couponText")
    @Expose
    public String couponText;

    @SerializedName("couponCategory")
    @Expose
    public String couponCategory;

    /**
     * Dates stay Strings, and the en_-prefixed keys are read into separate fields; nothing here
     * parses or compares them.
     */
    @SerializedName("startDate")
    @Expose
    public String startDate;

    @SerializedName("endDate")
    @Expose
    public String endDate;

    @SerializedName("en_startDate")
    @Expose
    public String enStartDate;

    @SerializedName("en_endDate")
    @Expose
    public String enEndDate;

    /**
     * Boxed, so it is null when the key is absent; test it with Boolean.TRUE.equals rather than by
     * unboxing.
     */
    @SerializedName("enabled")
    @Expose
    public Boolean enabled;

    @SerializedName("enabledText")
    @Expose
    public String enabledText;

    @SerializedName("regUser")
    @Expose
    public String regUser;

    @SerializedName("regDate")
    @Expose
    public String regDate;

    @SerializedName("en_regDate")
    @Expose
    public String enRegDate;

    @SerializedName("modUser")
    @Expose
    public String modUser;

    @SerializedName("modDate")
    @Expose
    public String modDate;

    @SerializedName("readCount")
    @Expose
    public Integer readCount;

    /**
     * Both lists start empty, so a coupon with no sub_items or map key yields empty lists; an
     * explicit JSON null replaces them with null.
     */
    @SerializedName("sub_items")
    @Expose
    public List<SubItemDao> subItems = new ArrayList<SubItemDao>();

    @SerializedName("map")
    @Expose
    public List<CouponMapDao> map = new ArrayList<CouponMapDao>();
}
