/*
 * Gson model splitting reward coupons into available_list and unavailable_list; both start empty,
 * so an absent key yields an empty list rather than null.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyVkRewardData extends ResultData
{
    @Expose
    @SerializedName("available_list") public ArrayList<RewardCouponItemDao> availableList = new ArrayList<>();
    @Expose
    @SerializedName("unavailable_list") public ArrayList<RewardCouponItemDao> unavailableList = new ArrayList<>();
}
