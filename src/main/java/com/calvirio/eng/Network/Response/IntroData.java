/*
 * Gson model holding a result string and one IntroItemDao; it does not extend ResultData, so it
 * has no result_code or message.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.IntroItemDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntroData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("item") public IntroItemDao item;
}
