/*
 * One audio guide entry decoded by Gson: title, script, image and audio URLs, language code,
 * several ids, play time, map coordinates and creation and modification times.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OdiiItemDao {
  @Expose
  @SerializedName("imageUrl")
  public String imageUrl;

  @Expose
  @SerializedName("tid")
  public Integer tid;

  /**
   * Primitive double, so mapX, mapY and both time fields read as 0.0 when their key is missing.
   * The boxed Integer ids and playTime stay null instead.
   */
  @Expose
  @SerializedName("mapY")
  public double mapY;

  @Expose
  @SerializedName("tlid")
  public Integer tlid;

  @Expose
  @SerializedName("modifiedtime")
  public double modifiedtime;

  @Expose
  @SerializedName("langCode")
  public String langCode;

  @Expose
  @SerializedName("audioUrl")
  public String audioUrl;

  @Expose
  @SerializedName("script")
  public String script;

  @Expose
  @SerializedName("stid")
  public Integer stid;

  @Expose
  @SerializedName("createdtime")
  public double createdtime;

  @Expose
  @SerializedName("playTime")
  public Integer playTime;

  @Expose
  @SerializedName("stlid")
  public Integer stlid;

  @Expose
  @SerializedName("audioTitle")
  public String audioTitle;

  @Expose
  @SerializedName("title")
  public String title;

  @Expose
  @SerializedName("mapX")
  public double mapX;
}
