package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.util.ArrayList;

/**
 * dateNo, tripType and contentId are primitive ints that default to 0 rather than null.
 */
public class OnTripContentsDao {
  @a
  @c_2("memo_type")
  public String memoType;
  @a
  @c_2("date_no")
  public int dateNo;
  @a
  @c_2("mapx")
  public String mapx;
  @a
  @c_2("mapy")
  public String mapy;
  @a
  @c_2("created")
  public String created;
  @a
  @c_2("address")
  public String address;
  @a
  @c_2("trip_type")
  public int tripType;
  @a
  @c_2("modified")
  public String modified;
  @a
  @c_2("memo_content")
  public String memoContent;
  @a
  @c_2("trip_date")
  public String tripDate;
  @a
  @c_2("content_type")
  public String contentType;
  @a
  @c_2("content_id")
  public int contentId;

  // 사진카드 전용
  @a
  @c_2("photos")
  public ArrayList<OnTripContentPhotoDao> photos;

  {
    // memoType starts as "" and photos starts empty. The other strings have no default and stay
    // null.
    memoType = "";
    photos = new ArrayList<>();
  }
}
