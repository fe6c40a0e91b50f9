/*
 * Holds a result, a message and one OnTripItemDao from the item key.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OnTripItemDao;

public class OnTripChildData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Starts as a new instance, so it is non-null when the key is absent.
     */
    @SerializedName("item")
    @Expose
    public OnTripItemDao item = new OnTripItemDao();


}
