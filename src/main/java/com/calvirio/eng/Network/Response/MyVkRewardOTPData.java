package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Declares its own result, result_code and message fields instead of extending ResultData.
 */
public class MyVkRewardOTPData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("result_code") public String resultCode;
    @Exposed
    @JsonKey("otp") public String otp;
    @Exposed
    @JsonKey("message") public String message;
}
