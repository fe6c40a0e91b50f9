package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Per-language and environment switches. Each field starts as "N" before any parsed value is
 * applied.
 */
public class BetaServiceCheckData extends ResultData
{
    @Exposed
    @JsonKey("en") public String en = "N";
    @Exposed
    @JsonKey("ja") public String ja = "N";
    @Exposed
    @JsonKey("zh") public String zh = "N";
    @Exposed
    @JsonKey("real") public String real = "N";
    @Exposed
    @JsonKey("preview") public String preview = "N";
}
