/*
 * Holds a search result string and SearchItemDao items; items starts as null, so it is null when
 * the key is missing.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.SearchItemDao;

import java.util.List;

public class SearchData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("items")
    @Expose
    public List<SearchItemDao> items = null;

}
