/*
 * Holds a result string and OtaBaseContentDao entries from the list key, which stay an empty list
 * when the key is absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;

import java.util.ArrayList;

public class OtaProductsData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("list")
    @Expose
    public ArrayList<OtaBaseContentDao> list = new ArrayList<OtaBaseContentDao>();
}
