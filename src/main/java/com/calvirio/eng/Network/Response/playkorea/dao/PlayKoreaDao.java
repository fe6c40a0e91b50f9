/*
 * Gson model for one entry of PlayKoreaData.videoList; each field reads the JSON key named in its
 * annotation.
 */
package com.calvirio.eng.Network.Response.playkorea.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayKoreaDao {
    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("thumbUrl")
    public String thumbUrl;

    @Expose
    @SerializedName("videoId")
    public String videoId;

    @Expose
    @SerializedName("duration")
    public String duration;

    /**
     * Boxed Long, so it stays null when the key is absent instead of defaulting to 0.
     */
    @Expose
    @SerializedName("viewCount")
    public Long viewCount;
    @Expose
    @SerializedName("publishedDate")
    public String publishedDate;
}
