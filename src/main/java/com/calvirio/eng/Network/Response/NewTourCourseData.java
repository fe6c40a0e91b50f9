/*
 * Holds a NewTourCorseDao list with result, message, lang, total count, page and page size values
 * from the response.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.NewTourCorseDao;

import java.util.ArrayList;

public class NewTourCourseData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("lang")
    @Expose
    public String lang;
    /**
     * These three are Integer wrappers, so a missing key leaves null, and unboxing that into an
     * int throws NullPointerException.
     */
    @SerializedName("total_count")
    @Expose
    public Integer totalCount;
    @SerializedName("page")
    @Expose
    public Integer page;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("list")
    @Expose
    public ArrayList<NewTourCorseDao> list = new ArrayList<NewTourCorseDao>();
}
