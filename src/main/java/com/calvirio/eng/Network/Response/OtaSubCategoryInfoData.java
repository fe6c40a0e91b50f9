/*
 * Same shape as the category response: a result string with a category id and name; the int id
 * reads 0 when absent.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtaSubCategoryInfoData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("category_id")
    @Expose
    public int categoryId;
    @SerializedName("category_name")
    @Expose
    public String categoryName;

}
