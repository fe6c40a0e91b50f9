/*
 * Gson model of a login response with a nested data object for the user's names, country, username
 * and token, and a nested result object carrying a code and a message. Both nested types are inner
 * classes of this one.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KFriendsLoginData {
    @Expose
    @SerializedName("data")
    public KData data;

    @Expose
    @SerializedName("result")
    public KResult result;

    public class KData {
        @Expose
        @SerializedName("namelast")
        public String namelast;

        @Expose
        @SerializedName("namemiddle")
        public String namemiddle;

        @Expose
        @SerializedName("namefirst")
        public String namefirst;

        /**
         * The JSON key is spelled "counrty", and the field must keep that SerializedName to be
         * filled.
         */
        @Expose
        @SerializedName("counrty")
        public String counrty;

        /**
         * The key "username" maps to the camelCase field userName.
         */
        @Expose
        @SerializedName("username")
        public String userName;

        @Expose
        @SerializedName("token")
        public String token;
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
