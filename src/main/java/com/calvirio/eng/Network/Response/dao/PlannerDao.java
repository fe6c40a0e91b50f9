/*
 * One planner day with its number and date, holding the schedule entries that Gson reads into a
 * List.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlannerDao {
    @Expose
    @SerializedName("pdiNo")
    public Integer pdiNo;
    @Expose
    @SerializedName("dateNo")
    public Integer dateNo;
    @Expose
    @SerializedName("planDt")
    public String planDt;
    /**
     * Starts null, so a day without a scheduleList key leaves null here, and callers must check
     * before iterating.
     */
    @Expose
    @SerializedName("scheduleList")
    public List<ScheduleDao> scheduleList = null;
}
