/*
 * Holds one FAQ entry, question and answer text plus audit fields, that Gson reads from camelCase
 * JSON keys.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaqListDao {

    @Expose
    @SerializedName("answerText")
    public String answerText;
    /**
     * A numeric flag rather than a Boolean; it is null when the key is absent.
     */
    @Expose
    @SerializedName("enabled")
    public Integer enabled;
    @Expose
    @SerializedName("faqSeq")
    public Integer faqSeq;
    @Expose
    @SerializedName("faqText")
    public String faqText;
    @Expose
    @SerializedName("lang")
    public String lang;
    /**
     * Typed as Object, so any JSON value or null is accepted as is and callers must check what
     * arrived.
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
}
