/*
 * Serializable key and value pair of extra item information, so it survives deepCopy of the
 * content item that lists it.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtaExtrainfoDao implements Serializable {
    @Expose
    @SerializedName("info_key")
    public String infoKey;

    @Expose
    @SerializedName("info_value")
    public String infoValue;

    /**
     * Because there is no no-argument constructor, Gson creates instances without running this
     * one; code that builds pairs by hand uses it.
     */
    public OtaExtrainfoDao(String infoKey, String infoValue){
        this.infoKey = infoKey;
        this.infoValue = infoValue;
    }
}
