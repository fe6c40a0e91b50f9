/*
 * One image of a content item: content id, image name, original and small image URLs, and a
 * serialnum kept as a String.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailImageList
{
    @SerializedName("contentid")
    @Expose
    public String contentid;

    @SerializedName("imgname")
    @Expose
    public String imgname;

    @SerializedName("originimgurl")
    @Expose
    public String originimgurl;

    /**
     * Sorting serialnum as text puts "10" before "9", so parse it first to get numeric order.
     */
    @SerializedName("serialnum")
    @Expose
    public String serialnum;

    @SerializedName("smallimageurl")
    @Expose
    public String smallimageurl;
}
