/*
 * Holds a temperature as two strings, one per scale, mapped by Gson and made Serializable.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemperatureDao implements Serializable {
    @Expose
    @SerializedName("fahrenheit") public String fahrenheit;
    @Expose
    @SerializedName("celsius") public String celsius;

    /**
     * Takes Celsius first and Fahrenheit second, the reverse of the field order.
     */
    public TemperatureDao(String c, String f) {
        celsius = c;
        fahrenheit = f;
    }
}
