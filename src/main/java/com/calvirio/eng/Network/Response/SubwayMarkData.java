/*
 * Holds a result string and a list of SubwayMarkDao entries under item, which is null when the key
 * is missing.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.SubwayMarkDao;

import java.util.ArrayList;

public class SubwayMarkData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("item")
    @Expose
    public ArrayList<SubwayMarkDao> item = null;

}
