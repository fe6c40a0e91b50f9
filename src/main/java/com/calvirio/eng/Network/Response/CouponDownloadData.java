/*
 * Gson model of a coupon download response: a result and message string and one nested coupon
 * item, each null when its key is absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.CouponItemDao;

public class CouponDownloadData {
	
	@Expose
	@SerializedName("result")
	public String result;

	@Expose
	@SerializedName("message")
	public String message;

	@Expose
	@SerializedName("item")
	public CouponItemDao item;
}
