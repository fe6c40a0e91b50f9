/*
 * Holds one member's profile as parsed by Gson. Every value is a string, including flags, dates,
 * age and codes, so no parsing or validation happens here.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoDao {

    @Expose
    @SerializedName("nationCode") public String nationCode;
    /**
     * pushYn and isLogin are strings rather than booleans, so readers compare the text themselves.
     */
    @Expose
    @SerializedName("pushYn") public String pushYn;
    @Expose
    @SerializedName("snsType") public String snsType;
    @Expose
    @SerializedName("age") public String age;
    /**
     * lastLoginDt, firstLoginDt, regDate and modDate are raw strings with no date parsing or
     * format check.
     */
    @Expose
    @SerializedName("lastLoginDt") public String lastLoginDt;
    @Expose
    @SerializedName("regDate") public String regDate;
    @Expose
    @SerializedName("continent") public String continent;
    @Expose
    @SerializedName("nation") public String nation;
    @Expose
    @SerializedName("jobCode") public String jobCode;
    @Expose
    @SerializedName("firstLoginDt") public String firstLoginDt;
    @Expose
    @SerializedName("langSe") public String langSe;
    @Expose
    @SerializedName("deviceId") public String deviceId;
    @Expose
    @SerializedName("memberNo") public String memberNo;
    @Expose
    @SerializedName("deviceType") public String deviceType;
    @Expose
    @SerializedName("gender") public String gender;
    @Expose
    @SerializedName("modDate") public String modDate;
    @Expose
    @SerializedName("isLogin") public String isLogin;
}
