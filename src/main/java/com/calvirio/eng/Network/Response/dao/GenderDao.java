/*
 * Holds one gender breakdown row; the total count and percentage arrive as text and need parsing
 * before any arithmetic.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenderDao {

    @Expose
    @SerializedName("totalCount")
    public String totalCount;
    @Expose
    @SerializedName("sex")
    public String sex;
    @Expose
    @SerializedName("percentage")
    public String percentage;

}
