/*
 * Gson model echoing one setting update as the strings result, item and value.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingUpdateData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("item") public String item;
    @Expose
    @SerializedName("value") public String value;
}
