/*
 * Gson model adding the strings isJoin and joinUrl, null when absent, to the fields inherited from
 * ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamaneCardUserCheckData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("isJoin") public String isJoin;
    @Expose
    @SerializedName("joinUrl") public String joinUrl;
}
