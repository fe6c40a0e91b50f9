/*
 * Holds three OtaBaseContentDao lists (all, special and top ten) plus one OtaRecommendDao for the
 * recommend section.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;
import com.calvirio.eng.Network.Response.dao.OtaRecommendDao;

import java.util.ArrayList;

public class OtaThingsTodoData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("list_all")
    @Expose
    public ArrayList<OtaBaseContentDao> listAll = new ArrayList<OtaBaseContentDao>();
    /**
     * A single object rather than a list like its neighbours, and it has no initializer, so it is
     * null when the key is missing.
     */
    @SerializedName("list_recommend")
    @Expose
    public OtaRecommendDao listRecommend;
    @SerializedName("list_special")
    @Expose
    public ArrayList<OtaBaseContentDao> listSpecial = new ArrayList<OtaBaseContentDao>();
    @SerializedName("list_topten")
    @Expose
    public ArrayList<OtaBaseContentDao> listTopten = new ArrayList<OtaBaseContentDao>();
}
