/*
 * Holds one transit station record parsed by Gson. Numeric values are boxed, so a missing key
 * leaves null rather than zero.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationDao {
    /**
     * arsID is a String while stationID is an Integer, so the two ids are not interchangeable
     * types.
     */
    @Expose
    @SerializedName("arsID") public String arsID;
    @Expose
    @SerializedName("stationName") public String stationName;
    @Expose
    @SerializedName("stationID") public Integer stationID;
    @Expose
    @SerializedName("laneName") public String laneName;
    @Expose
    @SerializedName("laneCity") public String laneCity;
    @Expose
    @SerializedName("type") public Integer type;
    @Expose
    @SerializedName("stationClass") public Integer stationClass;
    @Expose
    @SerializedName("x") public Float x;
    @Expose
    @SerializedName("y") public Float y;
}
