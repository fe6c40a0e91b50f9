/*
 * Maps one intro entry from JSON onto public fields through Gson. introId is a primitive int and
 * reads 0 when its key is absent, while the boxed timestamp and enabled fields read null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntroItemDao {

    @Expose
    @SerializedName("introId")
    public int introId;

    @Expose
    @SerializedName("introTitle")
    public String introTitle;

    @Expose
    @SerializedName("introImage")
    public String introImage;

    @Expose
    @SerializedName("lang")
    public String lang;

    @Expose
    @SerializedName("timestamp")
    public Long timestamp;

    @Expose
    @SerializedName("creator")
    public String creator;

    @Expose
    @SerializedName("enabled")
    public Integer enabled;

    @Expose
    @SerializedName("modified")
    public String modified;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("modifier")
    public String modifier;

    public IntroItemDao() {
    }


}
