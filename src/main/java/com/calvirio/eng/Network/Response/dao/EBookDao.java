/*
 * Holds one e-book entry that Gson fills from JSON, matching each public field to the key named in
 * its @SerializedName annotation.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EBookDao {

    /**
     * Timestamps stay as raw text, and nothing here parses them.
     */
    @Expose
    @SerializedName("created")
    public String created;
    @Expose
    @SerializedName("ebook_id")
    public Integer ebookId;
    @Expose
    @SerializedName("ebook_title")
    public String ebookTitle;
    @Expose
    @SerializedName("ebook_url")
    public String ebookUrl;
    @Expose
    @SerializedName("modified")
    public String modified;
    @Expose
    @SerializedName("thumb_img_url")
    public String thumbImgUrl;

}
