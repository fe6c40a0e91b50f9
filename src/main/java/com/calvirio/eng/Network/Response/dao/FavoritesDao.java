/*
 * Holds a favorites response: user attributes, a total count and the entries themselves, all
 * filled by Gson. The list nests FavoritesListDao objects, one per favorite.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavoritesDao {

    @Expose
    @SerializedName("age")
    public String age;
    @Expose
    @SerializedName("category")
    public String category;
    @Expose
    @SerializedName("contentTypeId")
    public String contentTypeId;
    @Expose
    @SerializedName("countryCode")
    public String countryCode;
    @Expose
    @SerializedName("memberNo")
    public String memberNo;
    @Expose
    @SerializedName("sessionId")
    public String sessionId;
    @Expose
    @SerializedName("sex")
    public String sex;
    /**
     * Boxed, so it stays null when the server omits "totalcnt"; it is read separately from
     * list.size().
     */
    @Expose
    @SerializedName("totalcnt")
    public Integer totalcnt;
    /**
     * Gson runs the implicit no-arg constructor, so an absent "list" key leaves this empty list in
     * place, but an explicit JSON null replaces it with null.
     */
    @Expose
    @SerializedName("list")
    public ArrayList<FavoritesListDao> list = new ArrayList<>();
}
