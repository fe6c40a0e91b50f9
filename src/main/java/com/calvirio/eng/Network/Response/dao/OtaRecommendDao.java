/*
 * Groups content items into five lists, each filled from the capitalized JSON key in its
 * SerializedName.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OtaRecommendDao {
    /**
     * Each list starts empty, so a theme missing from the response gives an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("CultureHistory")
    public ArrayList<OtaBaseContentDao> cultureHistory = new ArrayList<>();

    @Expose
    @SerializedName("CitySightseeing")
    public ArrayList<OtaBaseContentDao> citySightseeing = new ArrayList<>();

    @Expose
    @SerializedName("Outdoors")
    public ArrayList<OtaBaseContentDao> outdoors = new ArrayList<>();

    @Expose
    @SerializedName("Activities")
    public ArrayList<OtaBaseContentDao> activities = new ArrayList<>();

    @Expose
    @SerializedName("Hallyu")
    public ArrayList<OtaBaseContentDao> hallyu = new ArrayList<>();

}
