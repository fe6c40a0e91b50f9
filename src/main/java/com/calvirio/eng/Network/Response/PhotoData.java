/*
 * Holds a result string, a PhotosDao under photos and a CategoriesDao under categories; both
 * objects stay null when their keys are missing.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.CategoriesDao;
import com.calvirio.eng.Network.Response.dao.PhotosDao;

public class PhotoData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("photos")
    @Expose
    public PhotosDao photos;
    @SerializedName("categories")
    @Expose
    public CategoriesDao categories;

}
