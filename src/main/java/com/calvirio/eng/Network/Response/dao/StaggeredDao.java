/*
 * Holds one content card parsed by Gson: two ids, a title and two image fields.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaggeredDao {
    @Expose
    @SerializedName("contentId") public String contentId;
    @Expose
    @SerializedName("contentTypeId") public String contentTypeId;
    @Expose
    @SerializedName("title") public String title;
    @Expose
    @SerializedName("firstimage") public String firstimage;
    @Expose
    @SerializedName("firstimage2") public String firstimage2;

    /**
     * Sets every field except title, which stays null when the object is built through this
     * constructor. The two image arguments come after the two ids, in that order.
     */
    public StaggeredDao(String contentId, String contentTypeId, String firstimage, String firstimage2) {
        this.contentId = contentId;
        this.contentTypeId = contentTypeId;
        this.firstimage = firstimage;
        this.firstimage2 = firstimage2;
    }
}
