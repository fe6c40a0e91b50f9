/*
 * Gson model with result, version and message strings; it declares message itself instead of
 * extending ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("version") public String version;
    @Expose
    @SerializedName("message") public String message;
}
