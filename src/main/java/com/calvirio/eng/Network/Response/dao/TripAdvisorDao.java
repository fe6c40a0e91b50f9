/*
 * Holds a review-site summary for one location parsed by Gson. It carries counts, a rating, links,
 * a result code and message, and a list of ReviewList entries.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TripAdvisorDao {

    /**
     * Starts as an empty list, so a response without the reviews key leaves an empty list instead
     * of null.
     */
    @Expose
    @SerializedName("reviews") public List<ReviewList> reviews = new ArrayList<>();
    @Expose
    @SerializedName("see_all_photos") public String seeAllPhotos;
    @Expose
    @SerializedName("rating") public String rating;
    @Expose
    @SerializedName("num_reviews") public String numReviews;
    @Expose
    @SerializedName("write_review") public String writeReview;
    @Expose
    @SerializedName("retcode") public String retcode;
    @Expose
    @SerializedName("web_url") public String webUrl;
    @Expose
    @SerializedName("retmsg") public String retmsg;
    @Expose
    @SerializedName("result") public String result;
    @Expose
    @SerializedName("location_string") public String locationString;
    @Expose
    @SerializedName("ratingImageUrl") public String ratingImageUrl;
    @Expose
    @SerializedName("location_id") public String locationId;
}
