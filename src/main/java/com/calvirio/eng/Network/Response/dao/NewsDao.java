/*
 * Gson target for one news or event entry: category ids, coordinates as strings, period dates,
 * thumbnails, a summary, a read count and nested SubItemDao entries.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsDao {
  @Expose
  @SerializedName("category_id")
  public Integer categoryId;
  @Expose
  @SerializedName("content_id")
  public String contentId;
  @Expose
  @SerializedName("period_start_date")
  public String periodStartDate;
  @Expose
  @SerializedName("thumb_url")
  public String thumbUrl;
  @Expose
  @SerializedName("x_coordinate")
  public String xCoordinate;
  @Expose
  @SerializedName("y_coordinate")
  public String yCoordinate;
  @Expose
  @SerializedName("title")
  public String title;
  /**
   * Declared as Object, so Gson decodes whatever JSON type arrives: a string stays a String, a
   * number becomes a Double, an object a map and an array a list. Callers must check the runtime
   * type. The same holds for en_period_start_date and en_period_end_date.
   */
  @Expose
  @SerializedName("state_code")
  public Object stateCode;
  @Expose
  @SerializedName("re_category_id")
  public Integer reCategoryId;
  @Expose
  @SerializedName("type")
  public String type;
  @Expose
  @SerializedName("en_created_time")
  public String enCreatedTime;
  @Expose
  @SerializedName("address")
  public String address;
  @Expose
  @SerializedName("created_time")
  public String createdTime;
  @Expose
  @SerializedName("content_type_id")
  public String contentTypeId;
  @Expose
  @SerializedName("read_count")
  public Integer readCount;
  @Expose
  @SerializedName("kto_category_code")
  public String ktoCategoryCode;
  @Expose
  @SerializedName("content_summary")
  public String contentSummary;
  @Expose
  @SerializedName("small_thumb_url")
  public String smallThumbUrl;
  /**
   * modified_time arrives as a JSON number and is held as a boxed Double, which is null when the
   * key is absent.
   */
  @Expose
  @SerializedName("modified_time")
  public Double modifiedTime;
  @Expose
  @SerializedName("period_end_date")
  public String periodEndDate;
  @Expose
  @SerializedName("en_period_start_date")
  public Object enPeriodStartDate;
  @Expose
  @SerializedName("sub_items")
  public List<SubItemDao> subItems = null;
  @Expose
  @SerializedName("en_period_end_date")
  public Object enPeriodEndDate;

}
