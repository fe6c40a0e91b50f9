package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.util.List;

public class NewsDao {
  @a
  @c_2("category_id")
  public Integer categoryId;
  @a
  @c_2("content_id")
  public String contentId;
  @a
  @c_2("period_start_date")
  public String periodStartDate;
  @a
  @c_2("thumb_url")
  public String thumbUrl;
  @a
  @c_2("x_coordinate")
  public String xCoordinate;
  @a
  @c_2("y_coordinate")
  public String yCoordinate;
  @a
  @c_2("title")
  public String title;
  /**
   * Typed Object, so the runtime type depends on what was assigned. Check with instanceof before
   * casting.
   */
  @a
  @c_2("state_code")
  public Object stateCode;
  @a
  @c_2("re_category_id")
  public Integer reCategoryId;
  @a
  @c_2("type")
  public String type;
  @a
  @c_2("en_created_time")
  public String enCreatedTime;
  @a
  @c_2("address")
  public String address;
  @a
  @c_2("created_time")
  public String createdTime;
  @a
  @c_2("content_type_id")
  public String contentTypeId;
  @a
  @c_2("read_count")
  public Integer readCount;
  @a
  @c_2("kto_category_code")
  public String ktoCategoryCode;
  @a
  @c_2("content_summary")
  public String contentSummary;
  @a
  @c_2("small_thumb_url")
  public String smallThumbUrl;
  /**
   * modifiedTime is a Double while createdTime is a String, so the two cannot be compared
   * directly.
   */
  @a
  @c_2("modified_time")
  public Double modifiedTime;
  @a
  @c_2("period_end_date")
  public String periodEndDate;
  @a
  @c_2("en_period_start_date")
  public Object enPeriodStartDate;
  /**
   * Explicitly null, not empty, so check it before iterating.
   */
  @a
  @c_2("sub_items")
  public List<SubItemDao> subItems = null;
  @a
  @c_2("en_period_end_date")
  public Object enPeriodEndDate;

}
