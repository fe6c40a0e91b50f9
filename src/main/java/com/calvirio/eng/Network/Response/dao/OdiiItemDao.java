package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

/**
 * mapX, mapY and both times are primitive doubles that default to 0.0. The Integer ids and
 * playTime stay null when unset.
 */
public class OdiiItemDao {
  @a
  @c_2("imageUrl")
  public String imageUrl;

  @a
  @c_2("tid")
  public Integer tid;

  @a
  @c_2("mapY")
  public double mapY;

  @a
  @c_2("tlid")
  public Integer tlid;

  @a
  @c_2("modifiedtime")
  public double modifiedtime;

  @a
  @c_2("langCode")
  public String langCode;

  @a
  @c_2("audioUrl")
  public String audioUrl;

  @a
  @c_2("script")
  public String script;

  @a
  @c_2("stid")
  public Integer stid;

  @a
  @c_2("createdtime")
  public double createdtime;

  @a
  @c_2("playTime")
  public Integer playTime;

  @a
  @c_2("stlid")
  public Integer stlid;

  @a
  @c_2("audioTitle")
  public String audioTitle;

  @a
  @c_2("title")
  public String title;

  @a
  @c_2("mapX")
  public double mapX;
}
