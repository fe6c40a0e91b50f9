/*
 * Gson model wrapping NamaneCardDao entries under the key list, empty rather than null when
 * absent, along with the fields inherited from ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.NamaneCardDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NamaneCardListData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("list") public ArrayList<NamaneCardDao> list = new ArrayList<>();
}
