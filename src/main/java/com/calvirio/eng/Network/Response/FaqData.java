/*
 * Gson model of an FAQ response: a result string and a list of entries, which starts empty.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.FaqListDao;

import java.util.ArrayList;

public class FaqData {

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("list")
    public ArrayList<FaqListDao> list;

    public FaqData() {
        list = new ArrayList<>();
    }
}
