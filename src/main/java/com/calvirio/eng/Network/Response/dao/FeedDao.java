/*
 * Holds one page of feed results, its page number, page size, total count and entries, read by
 * Gson. It is marked Serializable.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedDao implements Serializable {

    /**
     * The paging numbers are primitive ints, so any missing key reads as 0.
     */
    @Expose
    @SerializedName("page")
    public int page;
    @Expose
    @SerializedName("pageSize")
    public int pageSize;
    @Expose
    @SerializedName("total_count")
    public int totalCount;
    @Expose
    @SerializedName("list")
    public ArrayList<FeedListDao> list = new ArrayList<>();
}
