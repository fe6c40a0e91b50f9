package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.RecommendData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The home screen's content for an area: recommended themes, travel strategies, attraction, food
 * and shopping picks with their totals, banners and the image links of the course and region
 * pages.
 */
public interface RecommendApi {

    static RecommendApi getInstance() {
        return ServiceFactory.create(RecommendApi.class);
    }

    @FormUrlEncoded
    @POST("api/RecommendApi/getRecommend")
    Call<RecommendData> getRecommend(@FieldMap Map<String, String> params);
}
