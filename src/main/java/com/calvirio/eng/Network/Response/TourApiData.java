/*
 * Holds the tourApi part of a map search: a total count, which is null when absent, and a list of
 * TourApiDao items.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.TourApiDao;

import java.util.ArrayList;

public class TourApiData {

    @SerializedName("totalcount")
    @Expose
    public Integer totalcount;
    @SerializedName("items")
    @Expose
    public ArrayList<TourApiDao> items = new ArrayList<TourApiDao>();

}
