/*
 * Gson target for one trip card in a trip list response, carrying the card's arrival and departure
 * legs plus nested contents and tracking lists; each annotated field takes the JSON key named in
 * its SerializedName.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Type for Call On Trip List
 */
public class OnTripItemDao {

    @Expose
    @SerializedName("card_id")
    public int cardId;

    @Expose
    @SerializedName("card_type")
    public int cardType;

    @Expose
    @SerializedName("state_id")
    public int stateId;

    /**
     * String fields start as "", so a key missing from the response leaves an empty string instead
     * of null; an explicit JSON null still overwrites the field with null.
     */
    @Expose
    @SerializedName("member_no")
    public String memeberNo = "";

    @Expose
    @SerializedName("arrive_date")
    public String arriveDate = "";

    @Expose
    @SerializedName("depart_date")
    public String departDate = "";


    //입국
    @Expose
    @SerializedName("arrive_start_area")
    public String arriveStartArea = "";

    @Expose
    @SerializedName("arrive_start_time")
    public String arriveStartTime = "";

    @Expose
    @SerializedName("arrive_end_area")
    public String arriveEndArea = "";

    @Expose
    @SerializedName("arrive_end_time")
    public String arriveEndTime = "";

    //출국
    @Expose
    @SerializedName("depart_start_area")
    public String departStartArea = "";

    @Expose
    @SerializedName("depart_start_time")
    public String departStartTime = "";

    @Expose
    @SerializedName("depart_end_area")
    public String departEndArea = "";

    @Expose
    @SerializedName("depart_end_time")
    public String departEndTime = "";





    @Expose
    @SerializedName("card_title")
    public String cardTitle = "";

    @Expose
    @SerializedName("end_yn")
    public String endYn = "";

    @Expose
    @SerializedName("created")
    public String created = "";

    @Expose
    @SerializedName("modified")
    public String modified = "";

    /**
     * Both lists start empty, so a response without contents or tracking yields an empty list that
     * can be iterated without a null check.
     */
    @Expose
    @SerializedName("contents")
    public ArrayList<OnTripContentsDao> contents = new ArrayList<>();

    @Expose
    @SerializedName("tracking")
    public ArrayList<OnTripTrackingDao> tracking = new ArrayList<>();

}
