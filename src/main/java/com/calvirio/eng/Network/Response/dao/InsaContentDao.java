/*
 * Holds one content entry inside a category: ids, titles and an image URL as text read by Gson; it
 * is Serializable so it can be stored within InsaCategoryDao.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsaContentDao implements Serializable {

    @Expose
    @SerializedName("content_id")
    public String contentId;
    @Expose
    @SerializedName("content_type_id")
    public String contentTypeId;
    @Expose
    @SerializedName("content_title")
    public String contentTitle;
    @Expose
    @SerializedName("img_url")
    public String imgUrl;
    @Expose
    @SerializedName("title")
    public String title;

}
