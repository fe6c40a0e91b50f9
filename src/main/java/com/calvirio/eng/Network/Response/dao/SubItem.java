/*
 * Holds a single key and value pair of strings mapped by Gson. SubItemDao has the same shape.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubItem {
    @Expose
    @SerializedName("key") public String key;
    @Expose
    @SerializedName("value") public String value;
}
