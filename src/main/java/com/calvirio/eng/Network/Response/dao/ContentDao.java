/*
 * Holds a page of items with a list count, a total count and a content type id. items stays null
 * when its key is absent, and both counts are boxed and may be null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentDao
{
    @SerializedName("items")
    @Expose
    public List<ItemDao> items = null;
    @SerializedName("listCount")
    @Expose
    public Integer listCount;
    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;
    @SerializedName("contentTypeId")
    @Expose
    public String contentTypeId;
}
