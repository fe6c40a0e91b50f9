/*
 * Gson model that adds the strings contsTtl, vcontsId, imgUrl, overView and distance to the fields
 * inherited from ResultData; distance is kept as text, not a number, and the class is
 * Serializable.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttractionPushResultData extends ResultData implements Serializable
{
    @Expose
    @SerializedName("contsTtl") public String contsTtl;
    @Expose
    @SerializedName("vcontsId") public String vcontsId;
    @Expose
    @SerializedName("imgUrl") public String imgUrl;
    @Expose
    @SerializedName("overView") public String overView;
    @Expose
    @SerializedName("distance") public String distance;
}
