package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.util.ArrayList;

public class OdiiDao {
  @a
  @c_2("totalCount")
  public Integer totalCount;

  @a
  @c_2("item")
  public ArrayList<OdiiItemDao> odiiItems;

  {
    // Defaults keep totalCount unboxable and odiiItems iterable on a fresh instance.
    totalCount = 0;
    odiiItems = new ArrayList<>();
  }
}
