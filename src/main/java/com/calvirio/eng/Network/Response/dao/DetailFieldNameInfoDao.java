/*
 * Describes one field definition for a content type and language: id, name, title, description,
 * type, a sequence number and an enabled value.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailFieldNameInfoDao
{
    @SerializedName("fieldId")
    @Expose
    public Integer fieldId;
    @SerializedName("contentTypeId")
    @Expose
    public String contentTypeId;
    @SerializedName("fieldName")
    @Expose
    public String fieldName;
    @SerializedName("fieldTitle")
    @Expose
    public String fieldTitle;
    @SerializedName("fieldDesc")
    @Expose
    public String fieldDesc;
    @SerializedName("fieldType")
    @Expose
    public String fieldType;
    @SerializedName("lang")
    @Expose
    public String lang;
    /**
     * seq is boxed and may be null, so sorting code must handle null before comparing.
     */
    @SerializedName("seq")
    @Expose
    public Integer seq;
    /**
     * enabled is an Integer here, not a Boolean as in the coupon types, so callers compare it as a
     * number.
     */
    @SerializedName("enabled")
    @Expose
    public Integer enabled;
}
