package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

/**
 * cx and cy are boxed Doubles that stay null when unset. distance, id and ktoId are primitive ints
 * that default to 0 and cannot signal absence.
 */
public class KonestApiDao {

  @a
  @c_2("address")
  public String address;
  @a
  @c_2("address_korean")
  public String addressKorean;
  @a
  @c_2("category")
  public String category;
  @a
  @c_2("cx")
  public Double cx;
  @a
  @c_2("cy")
  public Double cy;
  @a
  @c_2("distance")
  public int distance;
  @a
  @c_2("full_category")
  public String fullCategory;
  @a
  @c_2("id")
  public int id;
  @a
  @c_2("kto_id")
  public int ktoId;
  @a
  @c_2("name")
  public String name;
  @a
  @c_2("name_korean")
  public String nameKorean;
  @a
  @c_2("rd_address")
  public String rdAddress;
  @a
  @c_2("rd_address_korean")
  public String rdAddressKorean;
  @a
  @c_2("tel")
  public String tel;
}
