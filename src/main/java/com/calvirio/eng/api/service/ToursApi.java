package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.OtaProductsData;
import com.calvirio.eng.Network.Response.OtaThingsTodoData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The tours section: the "things to do" home (top ten, specials, recommendations by category and
 * every tour) and tour products filtered by category, duration and area.
 */
public interface ToursApi {

    static ToursApi getInstance() {
        return ServiceFactory.create(ToursApi.class);
    }

    /** Params: lang + common. */
    @FormUrlEncoded
    @POST("api/ToursApi/getThingsTodo")
    Call<OtaThingsTodoData> getThingsTodo(@FieldMap Map<String, String> params);

    /**
     * Params: lang, category_list, duration_list, location_list (comma-separated codes of
     * Utils.TourCodeMapper and area codes; an absent list means any) + common.
     */
    @FormUrlEncoded
    @POST("api/ToursApi/getProducts")
    Call<OtaProductsData> getProducts(@FieldMap Map<String, String> params);
}
