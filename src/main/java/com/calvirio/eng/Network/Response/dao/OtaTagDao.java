package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tag of a tour product.
 */
public class OtaTagDao implements Serializable {

    @Expose
    @SerializedName("tag")
    public String tag;
}
