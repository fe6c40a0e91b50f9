/*
 * Holds a save response that carries only a result string and a resultMessage string.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyFavoriteSaveData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;


}
