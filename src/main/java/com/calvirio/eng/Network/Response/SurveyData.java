/*
 * Holds a result, a message and a survey URL string from the survey_url key.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyData {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("survey_url")
    @Expose
    public String surveyUrl;

}
