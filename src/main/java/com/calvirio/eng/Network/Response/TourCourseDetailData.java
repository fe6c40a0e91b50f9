/*
 * Holds detail fields with ids, a subject, date strings, a view count, a review and a list of
 * PlannerDao entries.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.PlannerDao;

import java.util.List;

public class TourCourseDetailData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("pdiNo")
    @Expose
    public Integer pdiNo;
    @SerializedName("memberNo")
    @Expose
    public String memberNo;
    @SerializedName("subject")
    @Expose
    public String subject;
    /**
     * Dates, times and viewCount are kept as raw strings; nothing here parses them.
     */
    @SerializedName("startDt")
    @Expose
    public String startDt;
    @SerializedName("endDt")
    @Expose
    public String endDt;
    @SerializedName("createTm")
    @Expose
    public String createTm;
    @SerializedName("viewCount")
    @Expose
    public String viewCount;
    @SerializedName("dayStr")
    @Expose
    public String dayStr;
    /**
     * Declared as Object, so Gson builds whatever shape the JSON has, such as a map, list, string,
     * number or boolean.
     */
    @SerializedName("review")
    @Expose
    public Object review;
    @SerializedName("plannerList")
    @Expose
    public List<PlannerDao> plannerList = null;

}
