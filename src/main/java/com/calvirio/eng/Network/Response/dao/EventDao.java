/*
 * Holds one event record that Gson builds from JSON using camelCase keys. Boxed types let a
 * missing key stay null instead of taking a default value.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDao {

    @Expose
    @SerializedName("endDate")
    public String endDate;
    /**
     * A Boolean wrapper, so an absent or null "enabled" key stays null rather than false.
     */
    @Expose
    @SerializedName("enabled")
    public Boolean enabled;
    @Expose
    @SerializedName("enabledText")
    public String enabledText;
    @Expose
    @SerializedName("eventId")
    public Integer eventId;
    @Expose
    @SerializedName("eventTitle")
    public String eventTitle;
    @Expose
    @SerializedName("lang")
    public String lang;
    @Expose
    @SerializedName("linkUrl")
    public String linkUrl;
    /**
     * Typed as Object so Gson accepts whatever JSON value arrives (null, string, number or nested
     * object) without failing on a type mismatch; callers must check the runtime type.
     */
    @Expose
    @SerializedName("modDate")
    public Object modDate;
    @Expose
    @SerializedName("modUser")
    public Object modUser;
    @Expose
    @SerializedName("regDate")
    public String regDate;
    @Expose
    @SerializedName("regUser")
    public String regUser;
    @Expose
    @SerializedName("startDate")
    public String startDate;
    @Expose
    @SerializedName("thumbImgUrl")
    public String thumbImgUrl;
}
