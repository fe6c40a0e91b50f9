/*
 * Gson target that pairs a language code with its display name.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageDao {
  @Expose
  @SerializedName("langCode")
  public String langCode;

  @Expose
  @SerializedName("langName")
  public String langName;
}
