package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

import java.io.Serializable;

/**
 * isJoin and joinUrl stay raw strings from the response.
 */
public class NamaneCardUserCheckData extends ResultData implements Serializable
{
    @Exposed
    @JsonKey("isJoin") public String isJoin;
    @Exposed
    @JsonKey("joinUrl") public String joinUrl;
}
