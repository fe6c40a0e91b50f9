/*
 * Holds a location weather response: a result string and a list of LocationWeatherDao items.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.LocationWeatherDao;

import java.util.ArrayList;

public class LocationWeatherData {

    @SerializedName("result")
    @Expose
    public String result;

    /**
     * Empty by default, so a missing items key leaves it non-null.
     */
    @SerializedName("items")
    @Expose
    public ArrayList<LocationWeatherDao> items = new ArrayList<LocationWeatherDao>();

}
