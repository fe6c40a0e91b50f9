/*
 * Gson target for a like flag and a like count.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeDao {
  @Expose
  @SerializedName("isLike")
  public Integer isLike;

  @Expose
  @SerializedName("likeCount")
  public Integer likeCount;

  {
    // Both start at 0, so a response without these keys still unboxes without a
    // NullPointerException.
    isLike = 0;
    likeCount = 0;
  }
}
