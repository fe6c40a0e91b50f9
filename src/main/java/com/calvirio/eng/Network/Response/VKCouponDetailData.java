/*
 * Gson model carrying one VkCouponItemDao under vkCoupon, null when absent, with the fields
 * inherited from ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VKCouponDetailData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("vkCoupon") public VkCouponItemDao vkCoupon;
}
