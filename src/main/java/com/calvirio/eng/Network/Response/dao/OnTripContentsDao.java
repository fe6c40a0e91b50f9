/*
 * Gson target for one trip content entry: memo type and text, day number, coordinates as strings,
 * address, trip type and date, content type and id, plus attached photos for photo cards.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OnTripContentsDao {
  @Expose
  @SerializedName("memo_type")
  public String memoType;
  @Expose
  @SerializedName("date_no")
  public int dateNo;
  @Expose
  @SerializedName("mapx")
  public String mapx;
  @Expose
  @SerializedName("mapy")
  public String mapy;
  @Expose
  @SerializedName("created")
  public String created;
  @Expose
  @SerializedName("address")
  public String address;
  @Expose
  @SerializedName("trip_type")
  public int tripType;
  @Expose
  @SerializedName("modified")
  public String modified;
  @Expose
  @SerializedName("memo_content")
  public String memoContent;
  @Expose
  @SerializedName("trip_date")
  public String tripDate;
  @Expose
  @SerializedName("content_type")
  public String contentType;
  @Expose
  @SerializedName("content_id")
  public int contentId;

  // 사진카드 전용
  @Expose
  @SerializedName("photos")
  public ArrayList<OnTripContentPhotoDao> photos;

  {
    // memoType starts empty rather than null and photos as an empty list, so both are usable when
    // their keys are missing. The int fields default to 0.
    memoType = "";
    photos = new ArrayList<>();
  }
}
