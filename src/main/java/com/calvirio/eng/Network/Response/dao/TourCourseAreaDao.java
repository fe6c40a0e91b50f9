/*
 * Holds one area of a tour course, a name and a code, as listed in TourCourseList's areaList.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TourCourseAreaDao {

    @Expose
    @SerializedName("areaNm") public String areaNm;
    @Expose
    @SerializedName("areaCd") public String areaCd;
}
