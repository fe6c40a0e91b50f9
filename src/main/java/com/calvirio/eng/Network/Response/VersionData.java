package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Does not extend ResultData; version is kept as a string.
 */
public class VersionData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("version") public String version;
    @Exposed
    @JsonKey("message") public String message;
}
