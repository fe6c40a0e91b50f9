/*
 * Gson target for a trip card header: arrival and departure dates, start and end times and areas,
 * a completion flag, timestamps, a title, a card type and a state id. The child cards in
 * onTripContentList carry no Gson annotations. The constructor starts that list empty.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 새로운 온트립 정보 Dao
 */
public class NewOnTripDao {
  public NewOnTripDao() {
    // Created here, so the list is non-null as soon as the object is constructed.
    onTripContentList = new ArrayList<>();
  }

  @Expose
  @SerializedName("card_id")
  public long cardId;
  @Expose
  @SerializedName("arrive_date")
  public String arriveDate;
  @Expose
  @SerializedName("depart_date")
  public String departDate;
  @Expose
  @SerializedName("arrive_start_time")
  public String arriveStartTime;
  @Expose
  @SerializedName("arrive_start_area")
  public String arriveStartArea;
  @Expose
  @SerializedName("depart_start_time")
  public String departStartTime;
  @Expose
  @SerializedName("depart_start_area")
  public String departStartArea;
  @Expose
  @SerializedName("depart_end_area")
  public String departEndArea;
  @Expose
  @SerializedName("depart_end_time")
  public String departEndTime;
  @Expose
  @SerializedName("arrive_end_area")
  public String arriveEndArea;
  @Expose
  @SerializedName("arrive_end_time")
  public String arriveEndTime;
  @Expose
  @SerializedName("end_yn")
  public String endYn;
  @Expose
  @SerializedName("created")
  public String created;
  @Expose
  @SerializedName("modified")
  public String modified;
  @Expose
  @SerializedName("card_title")
  public String cardTitle;
  @Expose
  @SerializedName("card_type")
  public long cardType;
  @Expose
  @SerializedName("state_id")
  public long stateId;

  // 하위 카드 리스트
  public ArrayList<OnTripCardDao> onTripContentList;

  {
    // Field initializers and instance blocks like this run before the constructor body. So cardId
    // is -1 on every new instance until Gson or a caller sets it.
    cardId = -1;
  }
}
