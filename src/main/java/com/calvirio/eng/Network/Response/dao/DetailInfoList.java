/*
 * One information row for a content item, holding its fldgubun value, a name and text pair,
 * serialnum, language and content type id, all as Strings that Gson fills only when the matching
 * key is present.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailInfoList
{
    @SerializedName("contentid")
    @Expose
    public String contentid;

    @SerializedName("fldgubun")
    @Expose
    public String fldgubun;

    @SerializedName("infoname")
    @Expose
    public String infoname;

    @SerializedName("infotext")
    @Expose
    public String infotext;

    @SerializedName("serialnum")
    @Expose
    public String serialnum;

    @SerializedName("lang")
    @Expose
    public String lang;

    @SerializedName("contenttypeid")
    @Expose
    public String contenttypeid;
}
