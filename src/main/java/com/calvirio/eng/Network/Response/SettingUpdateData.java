package com.calvirio.eng.Network.Response;

import json.Exposed;
import json.JsonKey;

/**
 * Echo of one updated setting: its item name and new value.
 */
public class SettingUpdateData
{
    @Exposed
    @JsonKey("result") public String result;
    @Exposed
    @JsonKey("item") public String item;
    @Exposed
    @JsonKey("value") public String value;
}
