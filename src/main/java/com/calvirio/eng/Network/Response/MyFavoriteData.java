/*
 * Holds a favorites response: result and resultMessage strings plus one InterestDao from the
 * interest key, which is null when that key is absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.InterestDao;

public class MyFavoriteData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;
    @SerializedName("interest")
    @Expose
    public InterestDao interest;

}
