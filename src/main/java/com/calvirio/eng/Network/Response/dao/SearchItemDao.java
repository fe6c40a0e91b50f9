/*
 * Pairs a content id with a title under Gson serialized names.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 검색 응답값 담을 DAO 객체
 */
public class SearchItemDao {
    @Expose
    @SerializedName("content_id") public String content_id;
    @Expose
    @SerializedName("title") public String title;

    /**
     * Sets only the title, so content_id stays null. The class has no no-argument constructor.
     */
    public SearchItemDao(String title) {
        this.title = title;
    }
}
