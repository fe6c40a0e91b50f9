/*
 * Gson model of a highlight list: a result string, a boxed total count that is null when absent,
 * and an items list starting empty.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.HighlightDao;

import java.util.ArrayList;

public class HighLightData {

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("totalCount")
    public Integer totalCount;

    @Expose
    @SerializedName("items")
    public ArrayList<HighlightDao> items;

    public HighLightData() {
        items = new ArrayList<>();
    }
}
