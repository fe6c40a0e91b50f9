package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.util.ArrayList;

/**
 * 새로운 온트립 정보 Dao
 */
public class NewOnTripDao {
  /**
   * Starts the sub-card list empty so it is never null on a fresh instance. The instance
   * initializer that sets cardId runs before this body.
   */
  public NewOnTripDao() {
    onTripContentList = new ArrayList<>();
  }

  @a
  @c_2("card_id")
  public long cardId;
  @a
  @c_2("arrive_date")
  public String arriveDate;
  @a
  @c_2("depart_date")
  public String departDate;
  @a
  @c_2("arrive_start_time")
  public String arriveStartTime;
  @a
  @c_2("arrive_start_area")
  public String arriveStartArea;
  @a
  @c_2("depart_start_time")
  public String departStartTime;
  @a
  @c_2("depart_start_area")
  public String departStartArea;
  @a
  @c_2("depart_end_area")
  public String departEndArea;
  @a
  @c_2("depart_end_time")
  public String departEndTime;
  @a
  @c_2("arrive_end_area")
  public String arriveEndArea;
  @a
  @c_2("arrive_end_time")
  public String arriveEndTime;
  @a
  @c_2("end_yn")
  public String endYn;
  @a
  @c_2("created")
  public String created;
  @a
  @c_2("modified")
  public String modified;
  @a
  @c_2("card_title")
  public String cardTitle;
  @a
  @c_2("card_type")
  public long cardType;
  @a
  @c_2("state_id")
  public long stateId;

  // 하위 카드 리스트
  public ArrayList<OnTripCardDao> onTripContentList;

  {
    // cardId defaults to -1, not 0, until a value is assigned.
    cardId = -1;
  }
}
