/*
 * Holds one event in a second response shape that Gson reads from snake_case JSON keys. Dates and
 * URLs stay as text.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventV2Dao {

    @Expose
    @SerializedName("created")
    public String created;
    @Expose
    @SerializedName("end_date")
    public String endDate;
    /**
     * A primitive int, so a missing or null "event_id" leaves it at 0, and 0 can't be told apart
     * from a real id of 0.
     */
    @Expose
    @SerializedName("event_id")
    public int eventId;
    @Expose
    @SerializedName("event_type_cd")
    public String eventTypeCd;
    @Expose
    @SerializedName("img_url")
    public String imgUrl;
    @Expose
    @SerializedName("modified")
    public String modified;
    @Expose
    @SerializedName("result_date")
    public String resultDate;
    @Expose
    @SerializedName("start_date")
    public String startDate;
    @Expose
    @SerializedName("thumb_img_url")
    public String thumbImgUrl;
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * Unlike the other fields, this one maps the camelCase key "linkUrl", so the JSON must use
     * that exact spelling.
     */
    @Expose
    @SerializedName("linkUrl")
    public String linkUrl;


}
