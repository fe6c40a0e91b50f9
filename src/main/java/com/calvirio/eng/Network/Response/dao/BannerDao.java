/*
 * Holds one banner's image and target URL, which Gson reads from the keys image and url.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerDao
{
    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("url")
    @Expose
    public String url;
}
