package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Only the result key of the upload response is mapped.
 */
public class uploadGeoPenceLocationData
{
    @Exposed
    @JsonKey("result") public String result;
}
