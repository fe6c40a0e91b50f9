/*
 * Gson target for one tour itinerary summary: title, link and thumbnail URLs, area and duration
 * codes with their names, creator and modifier, timestamps and an enabled flag. Unlike the other
 * response objects in this package, its fields are private and reached through getters and
 * setters. Gson sets the private fields directly by reflection, not through the setters.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewTourCorseDao {
  @Expose
  @SerializedName("itinerary_title")
  private String itineraryTitle;
  @Expose
  @SerializedName("modified")
  private String modified;
  @Expose
  @SerializedName("duration_name")
  private String durationName;
  @Expose
  @SerializedName("link_url")
  private String linkUrl;
  @Expose
  @SerializedName("thumb_img_url")
  private String thumbImgUrl;
  @Expose
  @SerializedName("area_name")
  private String areaName;
  /**
   * Boxed Integer, like areaCode, so itinerary_id and area_code read as null when missing rather
   * than 0.
   */
  @Expose
  @SerializedName("itinerary_id")
  private Integer itineraryId;

  @Expose
  @SerializedName("duration_code")
  private String durationCode;

  @Expose
  @SerializedName("area_code")
  private Integer areaCode;

  @Expose
  @SerializedName("creator")
  private String creator;

  @Expose
  @SerializedName("created")
  private String created;

  /**
   * Boolean rather than boolean, so enabled has three states: true, false, and null when the key
   * is absent.
   */
  @Expose
  @SerializedName("enabled")
  private Boolean enabled;

  @Expose
  @SerializedName("modifier")
  private String modifier;

  public String getItineraryTitle() {
    return itineraryTitle;
  }

  public String getModified() {
    return modified;
  }

  public String getDurationName() {
    return durationName;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getThumbImgUrl() {
    return thumbImgUrl;
  }

  public String getAreaName() {
    return areaName;
  }

  /**
   * May return null when itinerary_id was missing; unboxing the result into an int then throws
   * NullPointerException.
   */
  public Integer getItineraryId() {
    return itineraryId;
  }

  public String getDurationCode() {
    return durationCode;
  }

  public Integer getAreaCode() {
    return areaCode;
  }

  public String getCreator() {
    return creator;
  }

  public String getCreated() {
    return created;
  }

  /**
   * Returns null when enabled was never set; unboxing the result into a boolean then throws
   * NullPointerException, so test for null first.
   */
  public Boolean getEnabled() {
    return enabled;
  }

  public String getModifier() {
    return modifier;
  }

  public void setItineraryTitle(String itineraryTitle) {
    this.itineraryTitle = itineraryTitle;
  }

  public void setModified(String modified) {
    this.modified = modified;
  }

  public void setDurationName(String durationName) {
    this.durationName = durationName;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public void setThumbImgUrl(String thumbImgUrl) {
    this.thumbImgUrl = thumbImgUrl;
  }

  public void setAreaName(String areaName) {
    this.areaName = areaName;
  }

  public void setItineraryId(Integer itineraryId) {
    this.itineraryId = itineraryId;
  }

  public void setDurationCode(String durationCode) {
    this.durationCode = durationCode;
  }

  public void setAreaCode(Integer areaCode) {
    this.areaCode = areaCode;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public void setModifier(String modifier) {
    this.modifier = modifier;
  }
}
