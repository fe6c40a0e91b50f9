/*
 * Gson model pairing a VkCouponItemDao with an isValid string; isValid is text, not a boolean, and
 * both are null when absent.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VkCouponCheckData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("vkCoupon") public VkCouponItemDao vkCoupon;
    @Expose
    @SerializedName("isValid") public String isValid;
}
