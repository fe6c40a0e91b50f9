/*
 * Gson target for one location entry, holding a numeric id, a numeric location_code and a display
 * name.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtaLocationDao {
    @Expose
    @SerializedName("location_id")
    public int locationId;

    @Expose
    @SerializedName("location_code")
    public int locationCode;

    @Expose
    @SerializedName("location_name")
    public String locationName;
}
