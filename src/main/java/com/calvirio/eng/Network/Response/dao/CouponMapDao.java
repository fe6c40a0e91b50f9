/*
 * Links a coupon id to one point whose wgs84X and wgs84Y coordinates arrive as Strings and need
 * parsing.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponMapDao
{
    @SerializedName("couponId")
    @Expose
    public Integer couponId;

    @SerializedName("wgs84X")
    @Expose
    public String wgs84X;

    @SerializedName("wgs84Y")
    @Expose
    public String wgs84Y;
}
