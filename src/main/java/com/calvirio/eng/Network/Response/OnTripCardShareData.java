/*
 * Extends ResultData with a url string read from the url key.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnTripCardShareData extends ResultData{

    @SerializedName("url")
    @Expose
    public String url;

}
