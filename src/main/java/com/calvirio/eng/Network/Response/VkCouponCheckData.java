package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;

/**
 * isValid is a string flag; vkCoupon stays null unless set.
 */
public class VkCouponCheckData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("vkCoupon") public VkCouponItemDao vkCoupon;
    @Exposed
    @JsonKey("isValid") public String isValid;
}
