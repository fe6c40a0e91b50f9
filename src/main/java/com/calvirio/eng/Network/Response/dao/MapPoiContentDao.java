/*
 * Gson target for a paged POI response: status fields, the page marker cpage, a total count and
 * the MapPoiDao entries.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapPoiContentDao {

  @Expose
  @SerializedName("cpage")
  public String cpage;

  @Expose
  @SerializedName("result")
  public String result;
  @Expose
  @SerializedName("retcode")
  public String retcode;
  @Expose
  @SerializedName("retmsg")
  public String retmsg;
  @Expose
  @SerializedName("totalcnt")
  public Integer totalcnt;

  @Expose
  @SerializedName("list")
  public List<MapPoiDao> list;

  {
    // Starts empty, so callers need not null-check list when the key is missing.
    list = new ArrayList<>();
  }
}
