/*
 * Holds a POI search response with command fields, an error code and message, paging counts, a key
 * and a list of PoiItemDao items.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;

import java.util.List;

public class SearchPoiData {

    @SerializedName("command")
    @Expose
    public String command;
    @SerializedName("command_version")
    @Expose
    public String commandVersion;
    @SerializedName("execute_time")
    @Expose
    public String executeTime;
    /**
     * The Integer wrappers here are null when their keys are absent, so unboxing one without a
     * check throws.
     */
    @SerializedName("result_err")
    @Expose
    public Integer resultErr;
    @SerializedName("result_msg")
    @Expose
    public String resultMsg;
    @SerializedName("current_items")
    @Expose
    public Integer currentItems;
    /**
     * total_items is read as a String while the other counts are Integer, so it needs parsing
     * before any arithmetic.
     */
    @SerializedName("total_items")
    @Expose
    public String totalItems;
    @SerializedName("total_pages")
    @Expose
    public Integer totalPages;
    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("items")
    @Expose
    public List<PoiItemDao> items = null;



}
