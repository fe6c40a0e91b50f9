package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

/**
 * Pairs a language code with its display name. Both stay null until assigned.
 */
public class LanguageDao {
  @a
  @c_2("langCode")
  public String langCode;

  @a
  @c_2("langName")
  public String langName;
}
