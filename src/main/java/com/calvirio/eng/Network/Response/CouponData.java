/*
 * Gson model of a coupon summary: a reward coupon, a VK coupon, banner items and a namane entry,
 * with their counts, on top of the result fields from ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.BannerItemDao;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Network.Response.dao.VKNamane;
import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponData extends ResultData
{
    @Expose
    @SerializedName("rewardCoupon") public RewardCouponItemDao rewardCoupon;
    @Expose
    @SerializedName("vkCoupon") public VkCouponItemDao vkCoupon;
    /**
     * Lists, counts and namane have defaults, so an absent key leaves an empty list, 0 or a new
     * VKNamane instead of null; rewardCoupon and vkCoupon stay null when absent.
     */
    @Expose
    @SerializedName("banner") public ArrayList<BannerItemDao> banner = new ArrayList<>();
    @Expose
    @SerializedName("rewardCouponCount") public int rewardCouponCount = 0;
    @Expose
    @SerializedName("namane") public VKNamane namane = new VKNamane();
    @Expose
    @SerializedName("namaneCount") public int namaneCount = 0;
    @Expose
    @SerializedName("vkCouponCount") public int vkCouponCount = 0;
}
