/*
 * Holds one category with its name, description, sort order and content entries, read by Gson; it
 * is Serializable so InsaTabDao can parcel its list of categories.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InsaCategoryDao implements Serializable {

    @Expose
    @SerializedName("category_id")
    public int categoryId;
    @Expose
    @SerializedName("category_name")
    public String categoryName;
    @Expose
    @SerializedName("category_desc")
    public String categoryiesDesc;
    @Expose
    @SerializedName("order")
    public int order;
    /**
     * Nested InsaContentDao items, which are also Serializable, so the whole category can be
     * serialized.
     */
    @Expose
    @SerializedName("contents")
    public ArrayList<InsaContentDao> contents = new ArrayList<>();

}
