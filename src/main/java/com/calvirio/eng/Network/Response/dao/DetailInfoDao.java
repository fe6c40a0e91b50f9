/*
 * Status wrapper around a list of information rows. The list starts empty, so an absent list key
 * yields no rows rather than null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailInfoDao
{
    @SerializedName("result")
    @Expose
    public String result;

    @SerializedName("retcode")
    @Expose
    public String retcode;

    @SerializedName("retmsg")
    @Expose
    public String retmsg;

    /**
     * totalcnt is boxed and may be null when its key is absent.
     */
    @SerializedName("totalcnt")
    @Expose
    public Integer totalcnt;

    @SerializedName("list")
    @Expose
    public List<DetailInfoList> list = new ArrayList<DetailInfoList>();
}
