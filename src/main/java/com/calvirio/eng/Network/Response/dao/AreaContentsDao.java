/*
 * Wraps a list of area entries with status fields. totalcnt is read as an Integer, while cpage,
 * retcode, retmsg, arrange and recommendYN stay Strings.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaContentsDao
{
    @SerializedName("result")
    @Expose
    public String result;

    /**
     * Boxed, so it is null when the key is absent; unbox it only after a null check.
     */
    @SerializedName("totalcnt")
    @Expose
    public Integer totalcnt;

    @SerializedName("cpage")
    @Expose
    public String cpage;

    @SerializedName("retcode")
    @Expose
    public String retcode;

    @SerializedName("retmsg")
    @Expose
    public String retmsg;

    @SerializedName("arrange")
    @Expose
    public String arrange;

    @SerializedName("recommendYN")
    @Expose
    public String recommendYN;

    /**
     * Empty by default, so iterating works when the key is absent; an explicit JSON null still
     * replaces it.
     */
    @SerializedName("list")
    @Expose
    public List<AreaDao> list = new ArrayList<AreaDao>();
}
