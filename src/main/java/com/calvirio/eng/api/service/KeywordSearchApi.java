/*
 * Declares form-POST calls for the recommended and popular keywords, both parsed as SearchData,
 * and two search endpoints that share the KeywordSearchData response type.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.KeywordSearchData;
import com.calvirio.eng.Network.Response.SearchData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Keyword search over travel information, and the recommended and popular keywords.
 */
public interface KeywordSearchApi {

    /**
     * Returns ServiceFactory's cached proxy, which drops null map values, so an unset optional
     * parameter can be put as null.
     */
    static KeywordSearchApi getInstance() {
        return ServiceFactory.create(KeywordSearchApi.class);
    }

    @FormUrlEncoded
    @POST("api/KeywordSearchApi/getRecommendKeywords")
    Call<SearchData> getRecommendKeywords(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/KeywordSearchApi/getPopularKeywords")
    Call<SearchData> getPopularKeywords(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/KeywordSearchApi/searchKeyword")
    Call<KeywordSearchData> searchKeyword(@FieldMap Map<String, String> params);

    /**
     * Uses its own endpoint path but maps its answer into the same KeywordSearchData as
     * searchKeyword.
     */
    @FormUrlEncoded
    @POST("api/KeywordSearchApi/search")
    Call<KeywordSearchData> search(@FieldMap Map<String, String> params);
}
