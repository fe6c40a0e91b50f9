/*
 * Gson model for a coupon list reply, splitting CouponItemDao entries into available and
 * unavailable lists next to the result fields.
 */
package com.calvirio.eng.Network.Response.vkcoupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponListData implements Serializable {
    @Expose
    @SerializedName("result_code")
    public String resultCode;

    @Expose
    @SerializedName("result")
    public String result;

    /**
     * Both lists start empty, so a missing key gives an empty list; serializing this object also
     * serializes every element, which CouponItemDao supports.
     */
    @Expose
    @SerializedName("available_list")
    public ArrayList<CouponItemDao> availableList = new ArrayList<>();

    @Expose
    @SerializedName("unavailable_list")
    public ArrayList<CouponItemDao> unAvailableList = new ArrayList<>();
}
