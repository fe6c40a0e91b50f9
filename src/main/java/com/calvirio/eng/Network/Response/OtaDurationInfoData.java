/*
 * Holds a result string and the entries of the duration_list key.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OtaDurationDao;

import java.util.ArrayList;

public class OtaDurationInfoData {

    @SerializedName("result")
    @Expose
    public String result;
    /**
     * The duration_list key fills the field named locationList; it starts empty, so it is non-null
     * when the key is absent.
     */
    @SerializedName("duration_list")
    @Expose
    public ArrayList<OtaDurationDao> locationList = new ArrayList<OtaDurationDao>();
}
