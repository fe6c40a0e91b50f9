/*
 * Holds one tourism content item parsed by Gson with all-lowercase JSON keys such as contentid and
 * mapx. Every value, including the coordinates and readcount, is kept as a string.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TourApiDao {

    @Expose
    @SerializedName("addr1") public String addr1;
    @Expose
    @SerializedName("addr2") public String addr2;
    @Expose
    @SerializedName("cat1") public String cat1;
    @Expose
    @SerializedName("cat2") public String cat2;
    @Expose
    @SerializedName("cat3") public String cat3;
    @Expose
    @SerializedName("contentid") public String contentid;
    @Expose
    @SerializedName("contenttypeid") public String contenttypeid;
    @Expose
    @SerializedName("firstimage") public String firstimage;
    @Expose
    @SerializedName("firstimage2") public String firstimage2;
    /**
     * mapx and mapy are strings, so code that needs numbers must parse them and handle empty or
     * malformed values itself.
     */
    @Expose
    @SerializedName("mapx") public String mapx;
    @Expose
    @SerializedName("mapy") public String mapy;
    @Expose
    @SerializedName("readcount") public String readcount;
    @Expose
    @SerializedName("tel") public String tel;
    @Expose
    @SerializedName("title") public String title;
}
