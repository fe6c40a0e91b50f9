/*
 * Base Gson model for result, result_code and message strings; subclasses add their own fields,
 * and Gson fills the inherited ones as well.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultData
{
    @Expose
    @SerializedName("result")
    public String result;
    @Expose
    @SerializedName("result_code")
    public String resultCode;
    @Expose
    @SerializedName("message")
    public String message;
}
