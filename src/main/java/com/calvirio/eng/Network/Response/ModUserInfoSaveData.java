/*
 * Holds the single result string of a response, read from the result key.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModUserInfoSaveData {

    @SerializedName("result")
    @Expose
    public String result;

}
