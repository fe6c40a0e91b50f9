/*
 * Gson model of a points response holding a username and a point total. Its result field reuses
 * the KResult type from KFriendsLoginData, with the same code and msg shape.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KFriendsPointData {
    @Expose
    @SerializedName("data")
    public KData data;
    @Expose
    @SerializedName("result")
    public KFriendsLoginData.KResult result;

    public class KData {
        @Expose
        @SerializedName("username")
        public String userName;
        /**
         * point is a primitive int, so a response without "point" leaves it at 0.
         */
        @Expose
        @SerializedName("point")
        public int point;
    }

    public class KResult {
        @Expose
        @SerializedName("code")
        public String code;

        @Expose
        @SerializedName("msg")
        public String msg;
    }
}
