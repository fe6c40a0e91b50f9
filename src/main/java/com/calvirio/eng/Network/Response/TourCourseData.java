/*
 * Holds a result, a total count and a list of TourCourseList entries.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.TourCourseList;

import java.util.ArrayList;
import java.util.List;

public class TourCourseData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;
    /**
     * Starts as an empty list, so a missing key leaves it non-null; totalCount above is an Integer
     * and may be null.
     */
    @SerializedName("list")
    @Expose
    public List<TourCourseList> list = new ArrayList<>();
}
