/*
 * Holds a subway line's color, type, company code, line code and name as mapped by Gson. lineType
 * is boxed, so an absent key stays null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubwayMarkDao {
    @Expose
    @SerializedName("lineColor") public String lineColor;
    @Expose
    @SerializedName("lineType") public Integer lineType;
    @Expose
    @SerializedName("companyCode") public String companyCode;
    @Expose
    @SerializedName("lineCode") public String lineCode;
    @Expose
    @SerializedName("lineName") public String lineName;
}
