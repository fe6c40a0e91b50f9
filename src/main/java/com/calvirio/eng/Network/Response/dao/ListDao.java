/*
 * Serializable wrapper that Gson fills from a JSON object whose list key holds AreaDao entries.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ListDao implements Serializable {

  @Expose
  @SerializedName("list")
  public ArrayList<AreaDao> list;

  {
    // Starts empty, so callers can iterate even when the response has no list key.
    list = new ArrayList<>();
  }
}
