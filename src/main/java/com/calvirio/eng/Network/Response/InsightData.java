/*
 * Gson model of audience statistics with a result string and three lists, by country, gender and
 * age.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.AgeDao;
import com.calvirio.eng.Network.Response.dao.CountryDao;
import com.calvirio.eng.Network.Response.dao.GenderDao;

import java.util.ArrayList;

public class InsightData {

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("country_list")
    public ArrayList<CountryDao> countryList;

    @Expose
    @SerializedName("gender_list")
    public ArrayList<GenderDao> genderList;

    @Expose
    @SerializedName("age_list")
    public ArrayList<AgeDao> ageList;

    /**
     * The snake_case keys country_list, gender_list and age_list fill these camelCase fields, and
     * each list starts empty in case its key is missing.
     */
    public InsightData() {
        countryList = new ArrayList<CountryDao>();
        genderList = new ArrayList<GenderDao>();
        ageList = new ArrayList<AgeDao>();
    }
}
