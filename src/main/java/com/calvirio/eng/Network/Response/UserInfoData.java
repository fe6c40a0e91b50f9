/*
 * Gson target pairing a result string with the single user object, which is read from the key
 * items and not from a key named user.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.UserInfoDao;

public class UserInfoData
{
    @SerializedName("result")
    @Expose
    public String result;

    @SerializedName("items")
    @Expose
    public UserInfoDao user;
}
