/*
 * Holds one country code with its total count and percentage, both kept as Strings that callers
 * parse when they need numbers.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryDao
{
    @SerializedName("countryCode")
    @Expose
    public String countryCode;
    @SerializedName("totalCount")
    @Expose
    public String totalCount;
    @SerializedName("percentage")
    @Expose
    public String percentage;
}
