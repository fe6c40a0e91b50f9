/*
 * Status wrapper holding result, count, return code and message around a list of detailCommonList
 * entries.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailCommonDao
{
    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("totalcnt")
    @Expose
    public Integer totalcnt;
    @SerializedName("retcode")
    @Expose
    public String retcode;
    @SerializedName("retmsg")
    @Expose
    public String retmsg;
    /**
     * Initialized to null, so a response without a list key leaves it null and callers must check
     * before iterating.
     */
    @SerializedName("list")
    @Expose
    public List<detailCommonList> list = null;

}
