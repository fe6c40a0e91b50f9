/*
 * Holds one tour course summary parsed by Gson. Its areas come as TourCourseAreaDao entries, and a
 * second, unannotated list holds ScheduleDao stops.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TourCourseList {

    @Expose
    @SerializedName("downCount") public String downCount;
    @Expose
    @SerializedName("memberNo") public String memberNo;
    @Expose
    @SerializedName("review") public Object review;
    @Expose
    @SerializedName("openYn") public String openYn;
    @Expose
    @SerializedName("subject") public String subject;
    @Expose
    @SerializedName("viewCount") public String viewCount;
    @Expose
    @SerializedName("endDt") public String endDt;
    @Expose
    @SerializedName("pdiNo") public String pdiNo;
    @Expose
    @SerializedName("isDown") public String isDown;
    @Expose
    @SerializedName("startDt") public String startDt;
    /**
     * Starts empty, so when Gson builds the object through the default constructor and the key is
     * absent, readers get an empty list rather than null.
     */
    @Expose
    @SerializedName("areaList") public List<TourCourseAreaDao> areaList = new ArrayList<>();
    // 임의추가
    public ArrayList<ScheduleDao> childData = new ArrayList<>();
}
