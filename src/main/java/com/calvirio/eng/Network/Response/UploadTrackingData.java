/*
 * Holds a card id, a member number and a list of tracking entries, in the JSON shape that the
 * annotated keys give.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.UploadTrackingDao;

import java.util.ArrayList;
import java.util.List;

public class UploadTrackingData
{
    @SerializedName("card_id")
    @Expose
    public long cardId;

    @SerializedName("member_no")
    @Expose
    public String memberNo;

    /**
     * Starts as an empty list, so code can add entries without creating one; an explicit JSON null
     * from Gson would replace it with null.
     */
    @SerializedName("tracking")
    @Expose
    public List<UploadTrackingDao> tracking = new ArrayList<UploadTrackingDao>();
}
