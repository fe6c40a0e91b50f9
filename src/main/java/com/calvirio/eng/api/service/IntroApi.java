/*
 * Declares form-POST calls for intro data, sign-in, the member's profile and saved interests, and
 * Gson parses each answer into its own response type. Instances are ServiceFactory's cached
 * proxies with the default timeout.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.IntroData;
import com.calvirio.eng.Network.Response.LoginData;
import com.calvirio.eng.Network.Response.MyFavoriteSaveData;
import com.calvirio.eng.Network.Response.UserInfoData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Intro data, member sign-in, the member's profile and interests.
 */
public interface IntroApi {

    static IntroApi getInstance() {
        return ServiceFactory.create(IntroApi.class);
    }

    /**
     * Alias of getInstance, and both return the same cached proxy for the current base URL.
     */
    static IntroApi getService() {
        return getInstance();
    }

    @FormUrlEncoded
    @POST("api/IntroApi/fetchIntro")
    Call<IntroData> fetchIntro(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/IntroApi/login")
    Call<LoginData> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/IntroApi/getUserInfo")
    Call<UserInfoData> getUserInfo(@FieldMap Map<String, String> params);

    /**
     * Answers with the same UserInfoData type as getUserInfo.
     */
    @FormUrlEncoded
    @POST("api/IntroApi/updateUserInfo")
    Call<UserInfoData> updateUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/IntroApi/saveMyFavorite")
    Call<MyFavoriteSaveData> saveMyFavorite(@FieldMap Map<String, String> params);
}
