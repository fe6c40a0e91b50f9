/*
 * Gson body of the geofence location upload; LocationUploadCallback only logs it and never reads
 * result.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class uploadGeoPenceLocationData
{
    @Expose
    @SerializedName("result") public String result;
}
