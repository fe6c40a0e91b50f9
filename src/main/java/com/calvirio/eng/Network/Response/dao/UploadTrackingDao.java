/*
 * Holds one tracked position for upload: a state id, coordinates as strings, the tracking time and
 * the trip date, each under a Gson serialized name.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadTrackingDao {

    @Expose
    @SerializedName("state_id") public String stateId;
    @Expose
    @SerializedName("mapx") public String mapx;
    @Expose
    @SerializedName("mapy") public String mapy;
    @Expose
    @SerializedName("tracking_time") public String trackingTime;
    @Expose
    @SerializedName("trip_date") public String tripDate;
}
