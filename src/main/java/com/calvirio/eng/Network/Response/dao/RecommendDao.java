/*
 * Carries one recommendation entry from a JSON response, mapped by Gson through the serialized
 * names. The order and seq numbers are boxed, so an absent key leaves null rather than zero.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendDao {

    @Expose
    @SerializedName("imgUrl") public String imgUrl;
    @Expose
    @SerializedName("order") public Integer order;
    @Expose
    @SerializedName("searchword") public String searchword;
    @Expose
    @SerializedName("seq") public Integer seq;
    @Expose
    @SerializedName("stateId") public String stateId;
    @Expose
    @SerializedName("title") public String title;
}
