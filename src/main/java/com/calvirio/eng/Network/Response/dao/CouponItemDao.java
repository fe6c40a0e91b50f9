/*
 * A second coupon shape with the same core keys as CouponDao. It adds a file name and path, a
 * thumbnail name, radius, coordinates and arrange, and types its sub-items as SubItem and its map
 * points as MapDao.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponItemDao {
    /**
     * Integer here, so a non-numeric couponId in the JSON makes Gson fail the parse instead of
     * storing the text.
     */
    @SerializedName("couponId")
    @Expose
    public Integer couponId;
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
    @SerializedName("fileName")
    @Expose
    public String fileName;
    @SerializedName("filePath")
    @Expose
    public String filePath;
    @SerializedName("thumbImgName")
    @Expose
    public String thumbImgName;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value. A number such as 500 becomes
     * the Double 500.0, text stays a String and an object becomes a map, so cast only after an
     * instanceof check.
     */
    @SerializedName("radius")
    @Expose
    public Object radius;
    /**
     * The coordinates follow the same Object rule, so code reading them must accept either a
     * Double or a String.
     */
    @SerializedName("mapX")
    @Expose
    public Object mapX;
    @SerializedName("mapY")
    @Expose
    public Object mapY;
    @SerializedName("arrange")
    @Expose
    public Object arrange;
    /**
     * Starts as an empty list. Unlike CouponDao, the same sub_items and map keys use the SubItem
     * and MapDao element types here.
     */
    @SerializedName("sub_items")
    @Expose
    public List<SubItem> subItems = new ArrayList<>();
    @SerializedName("map")
    @Expose
    public List<MapDao> map = new ArrayList<>();
}
