package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo of a tour product.
 */
public class OtaImgDao implements Serializable {

    @Expose
    @SerializedName("imgUrl")
    public String imgUrl;
}
