/*
 * Gson target for one photo category, with its name, id, display order and audit fields.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *  포토 분류 정보
 */
public class PhotoCategoryDao {
    @Expose
    @SerializedName("enabled")
    public Integer enabled;
    @Expose
    @SerializedName("created")
    public String created;
    @Expose
    @SerializedName("creator")
    public String creator;
    /**
     * Declared as Object, so Gson fills these with whatever JSON type arrives: a String, a Double
     * for a number, a map or list for nested JSON, or null. Callers must check the type before
     * use.
     */
    @Expose
    @SerializedName("modifier")
    public Object modifier;
    @Expose
    @SerializedName("modified")
    public Object modified;
    @Expose
    @SerializedName("lang")
    public String lang;
    @Expose
    @SerializedName("categoryName")
    public String categoryName;
    @Expose
    @SerializedName("categoryId")
    public Integer categoryId;
    @Expose
    @SerializedName("categoryOrder")
    public Integer categoryOrder;
}
