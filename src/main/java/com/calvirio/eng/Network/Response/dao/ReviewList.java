/*
 * Holds one review from a JSON response, mapped field by field by Gson. TripAdvisorDao keeps a
 * list of these under its reviews key.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReviewList {
    @Expose
    @SerializedName("date") public String date;
    @Expose
    @SerializedName("summary") public String summary;
    @Expose
    @SerializedName("url") public String url;
    @Expose
    @SerializedName("author") public String author;
    @Expose
    @SerializedName("title") public String title;
    @Expose
    @SerializedName("ratingImage") public String ratingImage;
}
