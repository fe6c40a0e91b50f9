/*
 * Holds one item record decoded by Gson, each field bound to the JSON key named in its
 * @SerializedName annotation. Every field is kept as a String, including the coordinates mapx and
 * mapy and the count readcount, so callers parse numbers themselves. A key missing from the JSON
 * leaves its field null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemDao {
  @Expose
  @SerializedName("addr1")
  public String addr1;
  @Expose
  @SerializedName("addr2")
  public String addr2;
  @Expose
  @SerializedName("cat1")
  public String cat1;
  @Expose
  @SerializedName("cat2")
  public String cat2;
  @Expose
  @SerializedName("cat3")
  public String cat3;
  @Expose
  @SerializedName("contentId")
  public String contentId;
  @Expose
  @SerializedName("contentTypeId")
  public String contentTypeId;
  @Expose
  @SerializedName("firstimage")
  public String firstimage;
  @Expose
  @SerializedName("firstimage2")
  public String firstimage2;
  @Expose
  @SerializedName("mapx")
  public String mapx;
  @Expose
  @SerializedName("mapy")
  public String mapy;
  @Expose
  @SerializedName("readcount")
  public String readcount;
  @Expose
  @SerializedName("title")
  public String title;
  @Expose
  @SerializedName("tel")
  public String tel;
}
