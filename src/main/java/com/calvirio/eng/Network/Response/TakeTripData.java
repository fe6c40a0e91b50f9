/*
 * Holds a result, a message, a total count and a list of TakeTripDao entries.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.TakeTripDao;

import java.util.ArrayList;

public class TakeTripData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalCount")
    @Expose
    public int totalCount;
    /**
     * Starts as null, unlike the pre-filled lists of similar responses, so check it before use.
     */
    @SerializedName("list")
    @Expose
    public ArrayList<TakeTripDao> list = null;

}
