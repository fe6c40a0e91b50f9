/*
 * Maps a result string and a list of VRDao entries. The list starts empty, so a missing list key
 * yields zero entries rather than null.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.VRDao;

import java.util.ArrayList;

public class VRData {
    @SerializedName("result")
    @Expose
    public String result;

    @SerializedName("list")
    @Expose
    public ArrayList<VRDao> list = new ArrayList<VRDao>();
}
