/*
 * Holds one festival item read by Gson. Every field is a String, including coordinates, dates,
 * counts and codes, so callers must parse any numeric value themselves and handle null or
 * malformed text. The item also carries paging and result fields (numOfRows, pageNo, resultCode,
 * resultMsg, totalCount) next to its content fields.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FestivalDao {

    @Expose
    @SerializedName("addr1")
    public String addr1;
    @Expose
    @SerializedName("addr2")
    public String addr2;
    @Expose
    @SerializedName("areacode")
    public String areacode;
    @Expose
    @SerializedName("booktour")
    public String booktour;
    @Expose
    @SerializedName("cat1")
    public String cat1;
    @Expose
    @SerializedName("cat2")
    public String cat2;
    @Expose
    @SerializedName("cat3")
    public String cat3;
    @Expose
    @SerializedName("contentid")
    public String contentid;
    @Expose
    @SerializedName("contenttypeid")
    public String contenttypeid;
    @Expose
    @SerializedName("createdtime")
    public String createdtime;
    /**
     * Start and end dates are kept exactly as the server sends them, with no format applied here.
     */
    @Expose
    @SerializedName("eventenddate")
    public String eventenddate;
    @Expose
    @SerializedName("eventstartdate")
    public String eventstartdate;
    @Expose
    @SerializedName("firstimage")
    public String firstimage;
    @Expose
    @SerializedName("firstimage2")
    public String firstimage2;
    /**
     * The coordinates arrive as text; parsing them as numbers can throw if they are empty or
     * malformed.
     */
    @Expose
    @SerializedName("mapx")
    public String mapx;
    @Expose
    @SerializedName("mapy")
    public String mapy;
    @Expose
    @SerializedName("mlevel")
    public String mlevel;
    @Expose
    @SerializedName("modifiedtime")
    public String modifiedtime;
    /**
     * Paging and result metadata sit on each item rather than only on the wrapper, so they repeat
     * once per element.
     */
    @Expose
    @SerializedName("numOfRows")
    public String numOfRows;
    @Expose
    @SerializedName("pageNo")
    public String pageNo;
    @Expose
    @SerializedName("readcount")
    public String readcount;
    @Expose
    @SerializedName("resultCode")
    public String resultCode;
    @Expose
    @SerializedName("resultMsg")
    public String resultMsg;
    @Expose
    @SerializedName("sigungucode")
    public String sigungucode;
    @Expose
    @SerializedName("tel")
    public String tel;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("totalCount")
    public String totalCount;

}
