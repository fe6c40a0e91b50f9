/*
 * Holds one content entry parsed by Gson: its text, large and small image fields with their file
 * names, language, and registration and modification values.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StrategyDao {
    @Expose
    @SerializedName("title") public String title;
    @Expose
    @SerializedName("contentTypeId") public String contentTypeId;
    @Expose
    @SerializedName("contentTypeIdName") public String contentTypeIdName;
    @Expose
    @SerializedName("contentText") public String contentText;
    @Expose
    @SerializedName("imgUrl") public String imgUrl;
    @Expose
    @SerializedName("lang") public String lang;
    /**
     * mainSeq is the only numeric field. Every other value arrives as a string and is not parsed
     * here.
     */
    @Expose
    @SerializedName("mainSeq") public Integer mainSeq;
    @Expose
    @SerializedName("smallImgUrl") public String smallImgUrl;
    @Expose
    @SerializedName("modDate") public String modDate;
    @Expose
    @SerializedName("contentType") public String contentType;
    @Expose
    @SerializedName("fileName") public String fileName;
    @Expose
    @SerializedName("smallFileName") public String smallFileName;
    @Expose
    @SerializedName("contentId") public String contentId;
    /**
     * regDate and modDate stay raw strings, so any comparison or formatting is left to the code
     * that reads them.
     */
    @Expose
    @SerializedName("regDate") public String regDate;
    @Expose
    @SerializedName("modUser") public String modUser;
    @Expose
    @SerializedName("regUser") public String regUser;
}
