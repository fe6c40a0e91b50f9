package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unregistered and registered coupons, both lists starting empty.
 */
public class VKCouponData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("unreg_list") public ArrayList<VkCouponItemDao> unregList = new ArrayList<>();
    @Exposed
    @JsonKey("reg_list") public ArrayList<VkCouponItemDao> regList = new ArrayList<>();
}
