/*
 * Gson model of card history: the payBallance and payUsed strings as the server sends them, plus a
 * NamaneCardHistoryDao list that stays empty when absent, along with the fields inherited from
 * ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.NamaneCardHistoryDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NamaneCardHistoryListData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("payBallance") public String payBallance;
    @Expose
    @SerializedName("payUsed") public String payUsed;
    @Expose
    @SerializedName("list") public ArrayList<NamaneCardHistoryDao> list = new ArrayList<>();
}
