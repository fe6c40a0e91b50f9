package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Does not extend ResultData; pushYn stays the raw string from the server.
 */
public class LoginData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("pushYn") public String pushYn;
}
