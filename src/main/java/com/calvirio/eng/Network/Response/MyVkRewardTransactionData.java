/*
 * Gson model of a transaction list under the key list, plus totalCount and totalAmount as ints
 * that read as 0 when absent. It declares result and result_code itself, not via ResultData, so it
 * has no message field.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.MyVkRewardTransactionDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyVkRewardTransactionData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("result_code") public String resultCode;
    @Expose
    @SerializedName("list") public ArrayList<MyVkRewardTransactionDao> couponTransactionList = new ArrayList<>();
    @Expose
    @SerializedName("totalCount") public int totalCount;
    @Expose
    @SerializedName("totalAmount") public int totalAmount;
}
