package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Setting flags and the language code, kept as raw strings.
 */
public class SettingData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("isPush") public String isPush;
    @Exposed
    @JsonKey("isLocation") public String isLocation;
    @Exposed
    @JsonKey("isNamane") public String isNamane;
    @Exposed
    @JsonKey("langSe") public String langSe;
}
