/*
 * Gson fills one place from the JSON object, each field from the key of the same name. Every
 * value, including the ids and the distance, is kept as a string.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place of the nearby-POI list (the fields of AreaDao that its readers use).
 */
public class MapPoiDao {

    @Expose
    @SerializedName("addr1")
    public String addr1;

    @Expose
    @SerializedName("addr2")
    public String addr2;

    @Expose
    @SerializedName("cat3")
    public String cat3;

    @Expose
    @SerializedName("contentid")
    public String contentid;

    @Expose
    @SerializedName("contenttypeid")
    public String contenttypeid;

    /**
     * The distance arrives as text, so a reader has to parse it before comparing or sorting by it.
     */
    @Expose
    @SerializedName("dist")
    public String dist;

    @Expose
    @SerializedName("firstimage")
    public String firstimage;

    @Expose
    @SerializedName("firstimage2")
    public String firstimage2;

    @Expose
    @SerializedName("title")
    public String title;
}
