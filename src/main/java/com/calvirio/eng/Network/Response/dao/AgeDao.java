package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One age band of the insight statistics; the count arrives as a string.
 */
public class AgeDao {

    @Expose
    @SerializedName("age")
    public String age;

    @Expose
    @SerializedName("totalCount")
    public String totalCount;
}
