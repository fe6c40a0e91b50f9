package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.io.Serializable;
import java.util.ArrayList;

public class ListDao implements Serializable {

  @a
  @c_2("list")
  public ArrayList<AreaDao> list;

  {
    // Starts empty rather than null, so a fresh instance can be iterated directly.
    list = new ArrayList<>();
  }
}
