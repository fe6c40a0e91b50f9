/*
 * Gson fills the common detail block of one content, each field from the JSON key of its own name.
 * Every value arrives as a string, including coordinates and times.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The common detail fields of one content.
 */
public class detailCommonList {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("overview")
    public String overview;

    @Expose
    @SerializedName("addr1")
    public String addr1;

    @Expose
    @SerializedName("addr2")
    public String addr2;

    @Expose
    @SerializedName("tel")
    public String tel;

    @Expose
    @SerializedName("homepage")
    public String homepage;

    @Expose
    @SerializedName("directions")
    public String directions;

    @Expose
    @SerializedName("firstimage")
    public String firstimage;

    @Expose
    @SerializedName("firstimage2")
    public String firstimage2;

    /**
     * The coordinates are text in mapx and mapy, so a reader converts them to numbers before using
     * them as a position.
     */
    @Expose
    @SerializedName("mapx")
    public String mapx;

    @Expose
    @SerializedName("mapy")
    public String mapy;

    @Expose
    @SerializedName("contenttypeid")
    public String contenttypeid;

    @Expose
    @SerializedName("cat3")
    public String cat3;

    /**
     * Kept as the raw string the server sends, with no parsing into a date.
     */
    @Expose
    @SerializedName("modifiedtime")
    public String modifiedtime;
}
