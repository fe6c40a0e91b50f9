/*
 * Holds photo category items and a total count. items stays null when its key is absent, so check
 * it before iterating.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesDao {

    @SerializedName("items")
    @Expose
    public List<PhotoCategoryDao> items = null;
    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;

}
