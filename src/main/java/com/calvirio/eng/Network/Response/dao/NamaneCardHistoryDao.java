/*
 * Maps one card transaction entry from JSON onto six String fields through Gson. Each field starts
 * as "", so absent keys read as empty text instead of null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamaneCardHistoryDao {

    @Expose
    @SerializedName("iapTrsNo")
    public String iapTrsNo = "";

    @Expose
    @SerializedName("iapAprvNo")
    public String iapAprvNo = "";

    @Expose
    @SerializedName("iapTrsStore")
    public String iapTrsStore = "";

    @Expose
    @SerializedName("iapTrsDate")
    public String iapTrsDate = "";

    @Expose
    @SerializedName("iapTrsAmount")
    public String iapTrsAmount = "";

    @Expose
    @SerializedName("iapTrsBallance")
    public String iapTrsBallance = "";

}
