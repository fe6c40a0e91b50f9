/*
 * Holds a list response with a result, a message, a total count and a member number, plus a list
 * of NewOnTripDao entries.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.NewOnTripDao;

import java.util.ArrayList;

public class NewOnTripData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Read as a long, so counts beyond int range still parse; it is 0 when the key is absent.
     */
    @SerializedName("total_count")
    @Expose
    public long totalCount;
    @SerializedName("member_no")
    @Expose
    public String memberNo;
    @SerializedName("list")
    @Expose
    public ArrayList<NewOnTripDao> list = new ArrayList<NewOnTripDao>();
}
