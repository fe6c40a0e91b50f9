/*
 * Declares form-POST calls for tour-product search, detail and read counts, and the ServiceFactory
 * proxy drops null map entries before encoding.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.OtaIncreasereadCntData;
import com.calvirio.eng.Network.Response.OtaKeywrodSearchData;
import com.calvirio.eng.Network.Response.ToursDetailData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Tour products: keyword search, detail (with nearby attractions and stays) and read counts.
 */
public interface SearchApi {

    static SearchApi getInstance() {
        return ServiceFactory.create(SearchApi.class);
    }

    @FormUrlEncoded
    @POST("api/SearchApi/search")
    Call<OtaKeywrodSearchData> search(@FieldMap Map<String, String> params);

    /**
     * Takes an Object-valued map, so numeric parameters may be put unconverted, and Retrofit
     * form-encodes each value's toString.
     */
    @FormUrlEncoded
    @POST("api/SearchApi/getToursDetail")
    Call<ToursDetailData> getToursDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/SearchApi/increaseReadCount")
    Call<OtaIncreasereadCntData> increaseReadCount(@FieldMap Map<String, Object> params);
}
