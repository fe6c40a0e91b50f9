/*
 * Gson model for one page of video results and the token for fetching the following page.
 */
package com.calvirio.eng.Network.Response.playkorea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.playkorea.dao.PlayKoreaDao;

import java.util.ArrayList;

public class PlayKoreaData {

    @Expose
    @SerializedName("result")
    public String result;
    @Expose
    @SerializedName("nextPageToken")
    public String nextPageToken;
    /**
     * Starts as an empty list, so a reply without the video_list key leaves an empty list rather
     * than null.
     */
    @Expose
    @SerializedName("video_list")
    public ArrayList<PlayKoreaDao> videoList = new ArrayList<>();
}
