/*
 * Wraps a festival search response, with result code, message, total count and the list of
 * FestivalDao items, all read by Gson.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FestivalContentDao {

    @Expose
    @SerializedName("result")
    public String result;
    @Expose
    @SerializedName("retcode")
    public String retcode;
    @Expose
    @SerializedName("retmsg")
    public String retmsg;
    /**
     * Boxed, so it is null when the key is missing rather than 0.
     */
    @Expose
    @SerializedName("totalcnt")
    public Integer totalcnt;

    /**
     * Initialized empty, so an absent "list" key leaves no items; an explicit JSON null would set
     * it to null.
     */
    @Expose
    @SerializedName("list")
    public List<FestivalDao> list = new ArrayList<>();

}
