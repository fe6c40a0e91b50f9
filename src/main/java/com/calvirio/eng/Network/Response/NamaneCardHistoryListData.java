package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.NamaneCardHistoryDao;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Balance and used amounts stay strings. The key spelling payBallance has to match the response.
 */
public class NamaneCardHistoryListData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("payBallance") public String payBallance;
    @Exposed
    @JsonKey("payUsed") public String payUsed;
    @Exposed
    @JsonKey("list") public ArrayList<NamaneCardHistoryDao> list = new ArrayList<>();
}
