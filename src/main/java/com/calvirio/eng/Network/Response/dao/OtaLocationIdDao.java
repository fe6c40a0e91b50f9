/*
 * Location reference inside a content item's location list, Serializable because deepCopy
 * serializes that list; here location_code is read as a string.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtaLocationIdDao implements Serializable {
    @Expose
    @SerializedName("location_code")
    public String locationCode;

    @Expose
    @SerializedName("sigungu_code")
    public int sigunguCode;
}
