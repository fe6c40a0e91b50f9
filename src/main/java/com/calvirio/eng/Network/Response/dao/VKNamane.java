/*
 * Wraps a result string and a card-entry list that starts empty, so a missing list key leaves it
 * non-null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VKNamane {

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("list")
    public ArrayList<NamaneCardDao> list = new ArrayList<NamaneCardDao>();
}
