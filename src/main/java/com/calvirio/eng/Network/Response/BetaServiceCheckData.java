/*
 * Gson model of per-language and per-mode flags; each field starts as "N", so a flag missing from
 * the JSON still reads "N" when Gson builds the object through the default constructor.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BetaServiceCheckData extends ResultData
{
    @Expose
    @SerializedName("en") public String en = "N";
    @Expose
    @SerializedName("ja") public String ja = "N";
    @Expose
    @SerializedName("zh") public String zh = "N";
    @Expose
    @SerializedName("real") public String real = "N";
    @Expose
    @SerializedName("preview") public String preview = "N";
}
