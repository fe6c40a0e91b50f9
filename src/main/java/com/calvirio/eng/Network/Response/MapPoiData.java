/*
 * Holds a map POI response: a result string and one MapPoiContentDao under contents, which is a
 * single object, not a list.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.MapPoiContentDao;

public class MapPoiData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("contents")
    @Expose
    public MapPoiContentDao contents;


}
