package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.PhotoData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The photo gallery: one page of photos (of a category, or of all) with the list of categories.
 */
public interface PhotoGalleryApi {

    static PhotoGalleryApi getInstance() {
        return ServiceFactory.create(PhotoGalleryApi.class);
    }

    /** Params: lang, categoryId ("ALL" or a category id), page, pageSize + common. */
    @FormUrlEncoded
    @POST("api/PhotoGalleryApi/getPhotos")
    Call<PhotoData> getPhotos(@FieldMap Map<String, String> params);
}
