package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.MyVkRewardTransactionDao;

import json.Exposed;
import json.JsonKey;

import java.util.ArrayList;

/**
 * The transaction list maps from key "list"; totalCount and totalAmount are ints, 0 when unset.
 */
public class MyVkRewardTransactionData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("result_code") public String resultCode;
    @Exposed
    @JsonKey("list") public ArrayList<MyVkRewardTransactionDao> couponTransactionList = new ArrayList<>();
    @Exposed
    @JsonKey("totalCount") public int totalCount;
    @Exposed
    @JsonKey("totalAmount") public int totalAmount;
}
