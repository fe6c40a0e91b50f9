/*
 * Holds the konestApi part of a map search: a total count plus its list of items.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.KonestApiDao;

import java.util.ArrayList;

public class KonestApiData {

    @SerializedName("totalcount")
    @Expose
    public Integer totalcount;
    /**
     * Starts as an empty list, so it is non-null when the key is absent.
     */
    @SerializedName("items")
    @Expose
    public ArrayList<KonestApiDao> items = new ArrayList<KonestApiDao>();

}
