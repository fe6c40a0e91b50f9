package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;

/**
 * Single coupon detail; vkCoupon stays null unless set.
 */
public class VKCouponDetailData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("vkCoupon") public VkCouponItemDao vkCoupon;
}
