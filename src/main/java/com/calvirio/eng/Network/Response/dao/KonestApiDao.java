/*
 * Gson target for one place record. Names and addresses come in two forms, keyed with and without
 * a _korean suffix, and the coordinates arrive as numbers.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KonestApiDao {

  @Expose
  @SerializedName("address")
  public String address;
  @Expose
  @SerializedName("address_korean")
  public String addressKorean;
  @Expose
  @SerializedName("category")
  public String category;
  /**
   * Boxed Double, so cx and cy stay null when their key is absent instead of reading as 0.0.
   */
  @Expose
  @SerializedName("cx")
  public Double cx;
  @Expose
  @SerializedName("cy")
  public Double cy;
  /**
   * Primitive int, so a missing distance, id or kto_id decodes as 0, which looks the same as a
   * real zero.
   */
  @Expose
  @SerializedName("distance")
  public int distance;
  @Expose
  @SerializedName("full_category")
  public String fullCategory;
  @Expose
  @SerializedName("id")
  public int id;
  @Expose
  @SerializedName("kto_id")
  public int ktoId;
  @Expose
  @SerializedName("name")
  public String name;
  @Expose
  @SerializedName("name_korean")
  public String nameKorean;
  @Expose
  @SerializedName("rd_address")
  public String rdAddress;
  @Expose
  @SerializedName("rd_address_korean")
  public String rdAddressKorean;
  @Expose
  @SerializedName("tel")
  public String tel;
}
