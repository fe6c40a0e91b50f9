/*
 * Gson target for a tour detail response: a result string, one OtaBaseContentDao read from
 * content_detail, and two ListDao values keyed attraction and accommodation. Each of these stays
 * null when its key is absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.ListDao;
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;

import java.io.Serializable;

public class ToursDetailData implements Serializable {
    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("content_detail")
    @Expose
    public OtaBaseContentDao contentDetail;
    @SerializedName("attraction")
    @Expose
    public ListDao attraction;
    @SerializedName("accommodation")
    @Expose
    public ListDao accommodation;
}
