package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.IntroItemDao;

import json.Exposed;
import json.JsonKey;

/**
 * Does not extend ResultData; only result and item are mapped.
 */
public class IntroData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("item") public IntroItemDao item;
}
