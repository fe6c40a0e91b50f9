/*
 * Holds one category triple, cat1 to cat3, with its content type id, plus a name for each level in
 * four variants read from the _cn, _en, _jp and _kr keys.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryDao {

    @SerializedName("cat1")
    @Expose
    public String cat1;
    @SerializedName("cat2")
    @Expose
    public String cat2;
    @SerializedName("cat3")
    @Expose
    public String cat3;
    @SerializedName("contenttypeid")
    @Expose
    public String contenttypeid;
    /**
     * Each level repeats the same four-suffix pattern. Only these annotations map the underscore
     * keys to camel-case fields, so renaming a JSON key means updating its annotation.
     */
    @SerializedName("cat1_cn")
    @Expose
    public String cat1Cn;
    @SerializedName("cat1_en")
    @Expose
    public String cat1En;
    @SerializedName("cat1_jp")
    @Expose
    public String cat1Jp;
    @SerializedName("cat1_kr")
    @Expose
    public String cat1Kr;
    @SerializedName("cat2_cn")
    @Expose
    public String cat2Cn;
    @SerializedName("cat2_en")
    @Expose
    public String cat2En;
    @SerializedName("cat2_jp")
    @Expose
    public String cat2Jp;
    @SerializedName("cat2_kr")
    @Expose
    public String cat2Kr;
    @SerializedName("cat3_cn")
    @Expose
    public String cat3Cn;
    @SerializedName("cat3_en")
    @Expose
    public String cat3En;
    @SerializedName("cat3_jp")
    @Expose
    public String cat3Jp;
    @SerializedName("cat3_kr")
    @Expose
    public String cat3Kr;

}
