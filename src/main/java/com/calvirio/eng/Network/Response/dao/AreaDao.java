/*
 * Describes one area entry from a list response: addresses, category codes, content ids, two image
 * URLs, map coordinates, timestamps, a phone number and a title. Every field is a String. It also
 * declares resultCode through resultMsg, which stay null on entries whose JSON lacks those keys.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaDao
{
    @SerializedName("addr1")
    @Expose
    public String addr1;

    @SerializedName("addr2")
    @Expose
    public String addr2;

    @SerializedName("areacode")
    @Expose
    public String areacode;

    @SerializedName("booktour")
    @Expose
    public String booktour;

    @SerializedName("cat1")
    @Expose
    public String cat1;

    @SerializedName("cat2")
    @Expose
    public String cat2;

    @SerializedName("cat3")
    @Expose
    public String cat3;

    @SerializedName("contentid")
    @Expose
    public String contentid;

    @SerializedName("contenttypeid")
    @Expose
    public String contenttypeid;

    @SerializedName("createdtime")
    @Expose
    public String createdtime;

    /**
     * dist arrives as text; parse it before comparing or sorting numerically.
     */
    @SerializedName("dist")
    @Expose
    public String dist;

    @SerializedName("firstimage")
    @Expose
    public String firstimage;

    @SerializedName("firstimage2")
    @Expose
    public String firstimage2;

    /**
     * Both coordinates are Strings, so callers must parse them. For example, "126.97" becomes
     * 126.97 through Double.parseDouble, which throws on null or non-numeric text.
     */
    @SerializedName("mapx")
    @Expose
    public String mapx;

    @SerializedName("mapy")
    @Expose
    public String mapy;

    @SerializedName("masterid")
    @Expose
    public String masterid;

    @SerializedName("mlevel")
    @Expose
    public String mlevel;

    @SerializedName("modifiedtime")
    @Expose
    public String modifiedtime;

    /**
     * readcount is text as well. Parse it before comparing, because string order puts "9" after
     * "10".
     */
    @SerializedName("readcount")
    @Expose
    public String readcount;

    @SerializedName("sigungucode")
    @Expose
    public String sigungucode;

    @SerializedName("tel")
    @Expose
    public String tel;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("zipcode")
    @Expose
    public String zipcode;


    /**
     * From here on the fields map status and paging keys. totalCount, pageNo and numOfRows are
     * Strings here, unlike the Integer totalcnt of AreaContentsDao.
     */
    @SerializedName("resultCode")
    @Expose
    public String resultCode;

    @SerializedName("totalCount")
    @Expose
    public String totalCount;

    @SerializedName("pageNo")
    @Expose
    public String pageNo;

    @SerializedName("numOfRows")
    @Expose
    public String numOfRows;

    @SerializedName("resultMsg")
    @Expose
    public String resultMsg;
}
