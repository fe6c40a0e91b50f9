/*
 * Holds a key and value string pair mapped by Gson, with the same fields and JSON names as
 * SubItem.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubItemDao {
    @Expose
    @SerializedName("key") public String key;
    @Expose
    @SerializedName("value") public String value;
}
