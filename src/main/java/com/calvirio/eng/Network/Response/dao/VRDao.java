/*
 * Gson fills one VR entry with a title, an image address and a link, each from the JSON key of the
 * same name.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the VR list.
 */
public class VRDao {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("imgUrl")
    public String imgUrl;

    @Expose
    @SerializedName("linkUrl")
    public String linkUrl;
}
