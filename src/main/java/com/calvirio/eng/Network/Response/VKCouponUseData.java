package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;

/**
 * auth and authCode, kept as returned strings.
 */
public class VKCouponUseData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("auth") public String auth;
    @Exposed
    @JsonKey("authCode") public String authCode;
}
