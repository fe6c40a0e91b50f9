/*
 * Holds one favorite inside FavoritesDao.list: a category code and a creation time, both as text
 * read by Gson.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoritesListDao {
    @Expose
    @SerializedName("catgoryCode")
    public String catgoryCode;
    @Expose
    @SerializedName("createdTime")
    public String createdTime;
}
