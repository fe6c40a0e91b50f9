/*
 * Gson model adding one isRegister string to the fields inherited from ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VkCouponRegisterData extends ResultData
{
    @Expose
    @SerializedName("isRegister") public String isRegister;
}
