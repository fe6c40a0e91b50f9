package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.CategoryData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The travel information section: the place category codes of a content type (cat1/cat2/cat3 with
 * their names in each language), which the content filter offers.
 */
public interface TravelInfoApi {

    static TravelInfoApi getInstance() {
        return ServiceFactory.create(TravelInfoApi.class);
    }

    /** Params: content_type_id, lang + common. */
    @FormUrlEncoded
    @POST("api/TravelInfoApi/getCategories")
    Call<CategoryData> getCategories(@FieldMap Map<String, String> params);
}
