/*
 * Gson model of settings returned as strings (isPush, isLocation, isNamane, langSe); the flags are
 * text, not booleans, and are null when a key is absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("isPush") public String isPush;
    @Expose
    @SerializedName("isLocation") public String isLocation;
    @Expose
    @SerializedName("isNamane") public String isNamane;
    @Expose
    @SerializedName("langSe") public String langSe;
}
