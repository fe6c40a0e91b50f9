/*
 * Holds a result string and OtaBaseContentDao entries from the list key; the list starts empty, so
 * a missing key leaves it non-null.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;

import java.util.ArrayList;

public class OtaTravelServicesData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("list")
    @Expose
    public ArrayList<OtaBaseContentDao> list = new ArrayList<OtaBaseContentDao>();

}
