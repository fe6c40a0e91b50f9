/*
 * Gson target for one area's weather: result, area code and name, an image URL, a weather code and
 * a nested temperature object.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.TemperatureDao;

import java.io.Serializable;

public class WeaterData implements Serializable {
    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("areaCode")
    @Expose
    public String areaCode;
    @SerializedName("areaName")
    @Expose
    public String areaName;
    @SerializedName("weatherImgUrl")
    @Expose
    public String weatherImgUrl;
    @SerializedName("weatherCode")
    @Expose
    public String weatherCode;
    /**
     * Stays null when the key is absent; Java serialization of this object also writes the
     * referenced temperature object.
     */
    @SerializedName("temperature")
    @Expose
    public TemperatureDao temperature;
}
