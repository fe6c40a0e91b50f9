/*
 * Holds a result string and the OtaLocationDao entries from location_list, which start as an empty
 * list and so are not null when the key is omitted.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OtaLocationDao;

import java.util.ArrayList;

public class OtaLocationInfoData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("location_list")
    @Expose
    public ArrayList<OtaLocationDao> locationList = new ArrayList<OtaLocationDao>();

}
