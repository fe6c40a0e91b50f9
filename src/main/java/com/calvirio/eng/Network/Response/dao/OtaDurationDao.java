/*
 * Gson target for one duration option: an int id read from the duration_id key and a name read
 * from duration_name.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtaDurationDao {
    @Expose
    @SerializedName("duration_id")
    public int locationId;

    @Expose
    @SerializedName("duration_name")
    public String durationName;
}
