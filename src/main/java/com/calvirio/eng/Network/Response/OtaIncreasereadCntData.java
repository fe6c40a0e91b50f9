/*
 * Holds a boolean result, not a string as in the sibling responses; it is false when the key is
 * absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtaIncreasereadCntData {

    @SerializedName("result")
    @Expose
    public boolean result;

}
