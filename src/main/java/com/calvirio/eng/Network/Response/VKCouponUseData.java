/*
 * Gson model adding the strings auth and authCode to the fields inherited from ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VKCouponUseData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("auth") public String auth;
    @Expose
    @SerializedName("authCode") public String authCode;
}
