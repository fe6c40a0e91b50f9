/*
 * Holds eighteen interest values, interest1 through interest18, each read by Gson as text from the
 * key with the same name. The fields are declared in text order (1, 10–18, 2–9), but Gson matches
 * keys by name, so declaration order has no effect on parsing.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestDao {

    /**
     * Each field is null when its key is missing, so callers must check every slot before use.
     */
    @Expose
    @SerializedName("interest1")
    public String interest1;
    @Expose
    @SerializedName("interest10")
    public String interest10;
    @Expose
    @SerializedName("interest11")
    public String interest11;
    @Expose
    @SerializedName("interest12")
    public String interest12;
    @Expose
    @SerializedName("interest13")
    public String interest13;
    @Expose
    @SerializedName("interest14")
    public String interest14;
    @Expose
    @SerializedName("interest15")
    public String interest15;
    @Expose
    @SerializedName("interest16")
    public String interest16;
    @Expose
    @SerializedName("interest17")
    public String interest17;
    @Expose
    @SerializedName("interest18")
    public String interest18;
    @Expose
    @SerializedName("interest2")
    public String interest2;
    @Expose
    @SerializedName("interest3")
    public String interest3;
    @Expose
    @SerializedName("interest4")
    public String interest4;
    @Expose
    @SerializedName("interest5")
    public String interest5;
    @Expose
    @SerializedName("interest6")
    public String interest6;
    @Expose
    @SerializedName("interest7")
    public String interest7;
    @Expose
    @SerializedName("interest8")
    public String interest8;
    @Expose
    @SerializedName("interest9")
    public String interest9;

}
