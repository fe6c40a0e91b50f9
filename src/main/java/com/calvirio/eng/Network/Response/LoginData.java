package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.OnTripItemDao;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Does not extend ResultData; pushYn stays the raw string from the server.
 */
public class LoginData
{
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("pushYn") public String pushYn;
    /** The member's trip card that is still open, if any (endYn "N"). */
    @Expose
    @SerializedName("onTrip") public OnTripItemDao onTripDao;
}
