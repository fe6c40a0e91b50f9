package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

/**
 * Every field here, mapx, mapy and readcount included, is a String with no default, so numbers
 * must be parsed and unset fields stay null.
 */
public class ItemDao {
  @a
  @c_2("addr1")
  public String addr1;
  @a
  @c_2("addr2")
  public String addr2;
  @a
  @c_2("cat1")
  public String cat1;
  @a
  @c_2("cat2")
  public String cat2;
  @a
  @c_2("cat3")
  public String cat3;
  @a
  @c_2("contentId")
  public String contentId;
  @a
  @c_2("contentTypeId")
  public String contentTypeId;
  @a
  @c_2("firstimage")
  public String firstimage;
  @a
  @c_2("firstimage2")
  public String firstimage2;
  @a
  @c_2("mapx")
  public String mapx;
  @a
  @c_2("mapy")
  public String mapy;
  @a
  @c_2("readcount")
  public String readcount;
  @a
  @c_2("title")
  public String title;
  @a
  @c_2("tel")
  public String tel;
}
