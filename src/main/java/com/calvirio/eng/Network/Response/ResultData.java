package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Shared base for responses carrying the result, result_code and message keys.
 */
public class ResultData
{
    @Exposed
    @JsonKey("result")
    public String result;
    @Exposed
    @JsonKey("result_code")
    public String resultCode;
    @Exposed
    @JsonKey("message")
    public String message;
}
