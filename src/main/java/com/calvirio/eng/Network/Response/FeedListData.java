/*
 * Gson model of a feed response, adding lang, title, tags and a feed to the fields of ResultData.
 * The JSON key "feed" fills feedList, which is a single FeedDao object rather than a list. The
 * constructor starts lang and title empty and tag as an empty list, while feedList stays null.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.FeedDao;
import com.calvirio.eng.Network.Response.dao.TagDao;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedListData extends ResultData implements Serializable {
    @Expose
    @SerializedName("lang")
    public String lang;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("tag")
    public ArrayList<TagDao> tag;

    @Expose
    @SerializedName("feed")
    public FeedDao feedList;
    public FeedListData() {
        lang = "";
        title = "";
        tag = new ArrayList<>();
    }
}
