package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;

import json.Exposed;
import json.JsonKey;

import java.util.ArrayList;

/**
 * Reward coupons split into available and unavailable lists, both starting empty.
 */
public class MyVkRewardData extends ResultData
{
    @Exposed
    @JsonKey("available_list") public ArrayList<RewardCouponItemDao> availableList = new ArrayList<>();
    @Exposed
    @JsonKey("unavailable_list") public ArrayList<RewardCouponItemDao> unavailableList = new ArrayList<>();
}
