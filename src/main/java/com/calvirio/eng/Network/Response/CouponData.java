package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.BannerItemDao;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Network.Response.dao.VKNamane;
import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import json.Exposed;
import json.JsonKey;

import java.util.ArrayList;

/**
 * Coupon overview. The list, counts and namane start empty or zero, while rewardCoupon and
 * vkCoupon start null.
 */
public class CouponData extends ResultData
{
    @Exposed
    @JsonKey("rewardCoupon") public RewardCouponItemDao rewardCoupon;
    @Exposed
    @JsonKey("vkCoupon") public VkCouponItemDao vkCoupon;
    @Exposed
    @JsonKey("banner") public ArrayList<BannerItemDao> banner = new ArrayList<>();
    @Exposed
    @JsonKey("rewardCouponCount") public int rewardCouponCount = 0;
    @Exposed
    @JsonKey("namane") public VKNamane namane = new VKNamane();
    @Exposed
    @JsonKey("namaneCount") public int namaneCount = 0;
    @Exposed
    @JsonKey("vkCouponCount") public int vkCouponCount = 0;
}
