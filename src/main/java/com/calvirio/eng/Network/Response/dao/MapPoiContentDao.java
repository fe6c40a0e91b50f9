package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.util.ArrayList;
import java.util.List;

public class MapPoiContentDao {

  @a
  @c_2("cpage")
  public String cpage;

  @a
  @c_2("result")
  public String result;
  @a
  @c_2("retcode")
  public String retcode;
  @a
  @c_2("retmsg")
  public String retmsg;
  @a
  @c_2("totalcnt")
  public Integer totalcnt;

  @a
  @c_2("list")
  public List<MapPoiDao> list;

  {
    // Starts empty rather than null. totalcnt has no default and stays null until set.
    list = new ArrayList<>();
  }
}
