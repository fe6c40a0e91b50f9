/*
 * Gson model splitting VK coupons into unreg_list and reg_list; both start empty, so an absent key
 * gives an empty list, and the result fields come from ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VKCouponData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("unreg_list") public ArrayList<VkCouponItemDao> unregList = new ArrayList<>();
    @Expose
    @SerializedName("reg_list") public ArrayList<VkCouponItemDao> regList = new ArrayList<>();
}
