/*
 * Gson target for an audio guide list response: a total count and the item array mapped to
 * OdiiItemDao entries.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OdiiDao {
  @Expose
  @SerializedName("totalCount")
  public Integer totalCount;

  @Expose
  @SerializedName("item")
  public ArrayList<OdiiItemDao> odiiItems;

  {
    // Keeps totalCount at 0 and the list empty when those keys are missing.
    totalCount = 0;
    odiiItems = new ArrayList<>();
  }
}
