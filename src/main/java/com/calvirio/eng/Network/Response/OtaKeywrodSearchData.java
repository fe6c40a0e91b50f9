/*
 * Holds a keyword search result string and a list of OtaBaseContentDao entries, which is empty
 * rather than null when the list key is missing.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;

import java.util.ArrayList;

public class OtaKeywrodSearchData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("list")
    @Expose
    public ArrayList<OtaBaseContentDao> list = new ArrayList<OtaBaseContentDao>();
}
