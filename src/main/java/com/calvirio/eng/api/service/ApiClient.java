/*
 * Each method binds one server endpoint to a Retrofit call that is returned unexecuted, so the
 * caller chooses execute or enqueue. All of them except get post a form-encoded body built from a
 * string map, which the caller fills before calling. getService builds the implementation through
 * ServiceFactory, and the other three static accessors only delegate to it. Most endpoints answer
 * with a typed data class; three map endpoints return a raw ResponseBody that the caller parses
 * itself.
 */
package com.calvirio.eng.api.service;

import com.calvirio.eng.Network.Response.CouponData;
import com.calvirio.eng.Network.Response.IntroData;
import com.calvirio.eng.Network.Response.MapSearchData;
import com.calvirio.eng.Network.Response.MyVkRewardData;
import com.calvirio.eng.Network.Response.MyVkRewardOTPData;
import com.calvirio.eng.Network.Response.MyVkRewardTransactionData;
import com.calvirio.eng.Network.Response.NamaneCardHistoryListData;
import com.calvirio.eng.Network.Response.NamaneCardListData;
import com.calvirio.eng.Network.Response.NamaneCardUserCheckData;
import com.calvirio.eng.Network.Response.NoticeV2Data;
import com.calvirio.eng.Network.Response.PlaceData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.SearchPoiData;
import com.calvirio.eng.Network.Response.SettingData;
import com.calvirio.eng.Network.Response.SettingUpdateData;
import com.calvirio.eng.Network.Response.VKCouponData;
import com.calvirio.eng.Network.Response.VKCouponDetailData;
import com.calvirio.eng.Network.Response.VKCouponUseData;
import com.calvirio.eng.Network.Response.VersionData;
import com.calvirio.eng.Network.Response.VkCouponCheckData;
import com.calvirio.eng.Network.Response.VkCouponRegisterData;
import com.calvirio.eng.Network.Response.dao.PlaceDao;
import com.calvirio.eng.Network.Response.uploadGeoPenceLocationData;

import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app's main API: push and device reports, app version, intro and notices, reward coupons, VK
 * coupons, Namane cards, the map (nearby contents, bus stops, POI search) and the member's places.
 */
public interface ApiClient {

    /**
     * Built through ServiceFactory with its default settings, unlike the upload service, which is
     * given its own value.
     */
    static ApiClient getService() {
        return ServiceFactory.create(ApiClient.class);
    }

    /**
     * Delegates to getService.
     */
    static ApiClient getInstance() {
        return getService();
    }

    /**
     * Delegates to getService.
     */
    static ApiClient getApi() {
        return getService();
    }

    /**
     * Delegates to getService; POI search goes through get on this same interface rather than
     * through a separate one.
     */
    static ApiClient getSearchService() {
        return getService();
    }

    // push and device reports

    @FormUrlEncoded
    @POST("api/ApiClient/createPush")
    Call<ResultData> createPush(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/executePush")
    Call<ResultData> executePush(@FieldMap Map<String, String> params);

    /**
     * Answers with the generic ResultData, like the other push reports.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/markPush")
    Call<ResultData> markPush(@FieldMap Map<String, String> params);

    /** Each push id goes as one more "pushIds" field. */
    @FormUrlEncoded
    @POST("api/ApiClient/receivedPush")
    Call<ResultData> receivedPush(@FieldMap Map<String, String> params, @Field("pushIds") Set<String> pushIds);

    /**
     * Only ResultData comes back, so a caller sees just the outcome fields that type holds.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/requestVkid")
    Call<ResultData> requestVkid(@FieldMap Map<String, String> params);

    /**
     * Only the outcome comes back; getMemberSetting reads the stored settings.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/updatePushSetting")
    Call<ResultData> updatePushSetting(@FieldMap Map<String, String> params);

    /** The member's settings as the server keeps them (params: memberNo, osType). */
    @FormUrlEncoded
    @POST("api/ApiClient/getMemberSetting")
    Call<SettingData> getMemberSetting(@FieldMap Map<String, String> params);

    /**
     * Answers with SettingUpdateData rather than the SettingData that getMemberSetting returns.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/updateMemberSetting")
    Call<SettingUpdateData> updateMemberSetting(@FieldMap Map<String, String> params);

    /**
     * Sends the location through the same string form as the other reports.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/uploadGeofenceLocation")
    Call<uploadGeoPenceLocationData> uploadGeofenceLocation(@FieldMap Map<String, String> params);

    // app version, intro, notices

    @FormUrlEncoded
    @POST("api/ApiClient/checkVersion")
    Call<VersionData> checkVersion(@FieldMap Map<String, String> params);

    /**
     * Form-posted like the rest; the intro arrives as IntroData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getIntro")
    Call<IntroData> getIntro(@FieldMap Map<String, String> params);

    /**
     * Answers with IntroData, the same type as getIntro.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/updateLanguage")
    Call<IntroData> updateLanguage(@FieldMap Map<String, String> params);

    /**
     * The notices arrive as NoticeV2Data.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getNotice")
    Call<NoticeV2Data> getNotice(@FieldMap Map<String, String> params);

    // reward coupons

    @FormUrlEncoded
    @POST("api/ApiClient/getCouponList")
    Call<CouponData> getCouponList(@FieldMap Map<String, String> params);

    /**
     * Each reward endpoint has its own response type; only addCoupon shares the generic
     * ResultData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/requestMyVkReward")
    Call<MyVkRewardData> requestMyVkReward(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/addCoupon")
    Call<ResultData> addCoupon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/getCouponTransactions")
    Call<MyVkRewardTransactionData> getCouponTransactions(@FieldMap Map<String, String> params);

    /**
     * Answers with MyVkRewardOTPData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/requestMyVkRewardOtp")
    Call<MyVkRewardOTPData> requestMyVkRewardOtp(@FieldMap Map<String, String> params);

    // VK coupons

    @FormUrlEncoded
    @POST("api/ApiClient/getVkCoupons")
    Call<VKCouponData> getVkCoupons(@FieldMap Map<String, String> params);

    /**
     * One coupon's detail, as VKCouponDetailData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getCouponDetail")
    Call<VKCouponDetailData> getCouponDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/registerCoupon")
    Call<VkCouponRegisterData> registerCoupon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/checkCoupon")
    Call<VkCouponCheckData> checkCoupon(@FieldMap Map<String, String> params);

    /**
     * Answers with VKCouponUseData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/useCoupon")
    Call<VKCouponUseData> useCoupon(@FieldMap Map<String, String> params);

    // Namane cards

    @FormUrlEncoded
    @POST("api/ApiClient/checkNamaneUser")
    Call<NamaneCardUserCheckData> checkNamaneUser(@FieldMap Map<String, String> params);

    /**
     * Registering, paying and cancelling all answer with the generic ResultData; only the check,
     * list and history calls have their own types.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/registerNamaneCard")
    Call<ResultData> registerNamaneCard(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/getNamaneCardList")
    Call<NamaneCardListData> getNamaneCardList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/requestNamanePay")
    Call<ResultData> requestNamanePay(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/cancelNamaneCard")
    Call<ResultData> cancelNamaneCard(@FieldMap Map<String, String> params);

    /**
     * The card history comes back as NamaneCardHistoryListData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getNamaneCardHistory")
    Call<NamaneCardHistoryListData> getNamaneCardHistory(@FieldMap Map<String, String> params);

    // map: nearby contents (MapPoiData JSON), bus stops, search

    @FormUrlEncoded
    @POST("api/ApiClient/getLocationBasedList")
    Call<ResponseBody> getLocationBasedList(@FieldMap Map<String, String> params);

    /**
     * Raw ResponseBody like getLocationBasedList: the caller must read and close the body itself.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getNearbyPoi")
    Call<ResponseBody> getNearbyPoi(@FieldMap Map<String, String> params);

    /**
     * Also raw; the bus stop detail is parsed by the caller.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getBusStopDetail")
    Call<ResponseBody> getBusStopDetail(@FieldMap Map<String, String> params);

    /**
     * Unlike the nearby calls, the search result is parsed into MapSearchData.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getSearchResult")
    Call<MapSearchData> getSearchResult(@FieldMap Map<String, String> params);

    /** A GET of a whole URL (the POI search service) with the map as its query. */
    @GET
    Call<SearchPoiData> get(@Url String url, @QueryMap Map<String, String> params);

    // the member's places

    @FormUrlEncoded
    @POST("api/ApiClient/getPlaces")
    Call<PlaceData> getPlaces(@FieldMap Map<String, String> params);

    /**
     * Answers with the PlaceDao itself rather than a list wrapper like getPlaces.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/getPlace")
    Call<PlaceDao> getPlace(@FieldMap Map<String, String> params);

    /**
     * The added place comes back as a PlaceDao.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/addPlace")
    Call<PlaceDao> addPlace(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/ApiClient/deletePlace")
    Call<ResultData> deletePlace(@FieldMap Map<String, String> params);

    /**
     * Photos reach a place through FileUploader's multipart uploadPlacePhoto; this call only
     * removes them.
     */
    @FormUrlEncoded
    @POST("api/ApiClient/deletePlacePhotos")
    Call<ResultData> deletePlacePhotos(@FieldMap Map<String, String> params);
}
