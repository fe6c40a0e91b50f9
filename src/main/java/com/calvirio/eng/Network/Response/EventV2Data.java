/*
 * Gson model of a paged event list response with a language code. The paging numbers are boxed
 * Integers, null when missing from the response, and the constructor starts the event list empty.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.EventV2Dao;

import java.util.ArrayList;

public class EventV2Data {
    @Expose
    @SerializedName("result")
    public String result;
    @Expose
    @SerializedName("totalCount")
    public Integer totalCount;
    @Expose
    @SerializedName("page")
    public Integer page;
    @Expose
    @SerializedName("pageSize")
    public Integer pageSize;
    @Expose
    @SerializedName("lang")
    public String lang;

    /**
     * The JSON key "list" fills the field named event.
     */
    @Expose
    @SerializedName("list")
    public ArrayList<EventV2Dao> event;

    public EventV2Data(){
        event = new ArrayList<>();
    }
}
