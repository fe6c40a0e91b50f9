/*
 * Holds the result and message of a save call and the content_id it returns as a string.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnTripContentSaveData {
    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("content_id")
    @Expose
    public String contentId;
}
