package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * isRegister is a string flag beside the inherited result fields.
 */
public class VkCouponRegisterData extends ResultData
{
    @Exposed
    @JsonKey("isRegister") public String isRegister;
}
