/*
 * Declares form-POST calls for content detail, likes, visitor insight, action logs and error
 * reports. Most return a raw ResponseBody for the caller to parse, while Gson parses the answers
 * of getInsight and reportError. Each timeout value gets its own cached proxy.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.InsightData;
import com.calvirio.eng.Network.Response.ResultData;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Content detail (ContentDetailData JSON), likes ({"result": "exist"/"none"/"ok"}), visitor
 * insight, action logs and error reports.
 */
public interface InsightApiService {

    static InsightApiService getInstance() {
        return ServiceFactory.create(InsightApiService.class);
    }

    /** The same service with connect/read/write timeouts of the given seconds. */
    static InsightApiService withTimeout(int timeoutSeconds) {
        // A timeout of 15 returns the shared default client itself. Any other value, for example
        // 30, yields a client copied from the shared one, with the same interceptor and 30-second
        // timeouts, cached under its own key.
        return ServiceFactory.create(InsightApiService.class, timeoutSeconds);
    }

    /**
     * Alias of withTimeout with the same caching per timeout.
     */
    static InsightApiService getService(int timeoutSeconds) {
        return withTimeout(timeoutSeconds);
    }

    @FormUrlEncoded
    @POST("api/InsightApiService/getContentDetail")
    Call<ResponseBody> getContentDetail(@FieldMap Map<String, String> params);

    /**
     * The raw body is a small JSON object, and the caller reads its result field and then closes
     * the body.
     */
    @FormUrlEncoded
    @POST("api/InsightApiService/checkLike")
    Call<ResponseBody> checkLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/InsightApiService/addLike")
    Call<ResponseBody> addLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/InsightApiService/removeLike")
    Call<ResponseBody> removeLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/InsightApiService/getInsight")
    Call<InsightData> getInsight(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/InsightApiService/sendActionLog")
    Call<ResponseBody> sendActionLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/InsightApiService/sendInsight")
    Call<ResponseBody> sendInsight(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/InsightApiService/reportError")
    Call<ResultData> reportError(@FieldMap Map<String, String> params);
}
