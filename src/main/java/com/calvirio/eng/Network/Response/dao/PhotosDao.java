/*
 * Photo list response holding a total count and the PhotoDao items.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 포토 정보
 */
public class PhotosDao {
    @Expose
    @SerializedName("totalCount")
    public Integer totalCount;
    /**
     * Starts null, so a response without items leaves null here, and callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("items")
    public ArrayList<PhotoDao> items = null;
}
