package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

public class LikeDao {
  @a
  @c_2("isLike")
  public Integer isLike;

  @a
  @c_2("likeCount")
  public Integer likeCount;

  {
    // Both counters start at 0, so a fresh instance unboxes without a null check.
    isLike = 0;
    likeCount = 0;
  }
}
