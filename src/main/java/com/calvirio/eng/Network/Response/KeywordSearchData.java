/*
 * Holds a keyword search response as parsed by Gson: news, highlights and contents each in their
 * own list, with a total count for news and for highlights.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.ContentDao;
import com.calvirio.eng.Network.Response.dao.HighlightDao;
import com.calvirio.eng.Network.Response.dao.NewsDao;

import java.util.List;

public class KeywordSearchData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("news_total")
    @Expose
    public int newsTotal;
    /**
     * The three lists start as null, so each stays null when the response omits its key; check
     * before iterating.
     */
    @SerializedName("news")
    @Expose
    public List<NewsDao> news = null;
    @SerializedName("highlights_total")
    @Expose
    public int highlightsTotal;
    @SerializedName("highlights")
    @Expose
    public List<HighlightDao> highlights = null;
    @SerializedName("contents")
    @Expose
    public List<ContentDao> contents = null;

}
