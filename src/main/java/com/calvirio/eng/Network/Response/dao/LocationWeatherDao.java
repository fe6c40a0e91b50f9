/*
 * Gson target for one weather point: names, image links, a promotion and style, a TemperatureDao
 * and a list of search words. deepCopy gives callers an independent copy by round-tripping the
 * object through Java serialization. Edits to the copy's nested temperature or searchWord list
 * therefore leave the original untouched.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LocationWeatherDao implements Serializable {

  @Expose
  @SerializedName("areacode")
  public String areacode;
  @Expose
  @SerializedName("jijum_id")
  public String jijumId;
  @Expose
  @SerializedName("point_img_url")
  public String imgUrl;
  @Expose
  @SerializedName("point_name")
  public String pointName;
  @Expose
  @SerializedName("point_name_kr")
  public String pointNameKr;
  @Expose
  @SerializedName("point_summary")
  public String summary;
  @Expose
  @SerializedName("promotion")
  public String promotion;
  @Expose
  @SerializedName("style")
  public String style;
  @Expose
  @SerializedName("temperature")
  public TemperatureDao temperature;
  @Expose
  @SerializedName("weatherImgUrl")
  public String weatherImgUrl;
  @Expose
  @SerializedName("wx_code")
  public String wxCode;

  @Expose
  @SerializedName("searchWord")
  public ArrayList<String> searchWord;

  {
    // Starts empty, so a response without searchWord still yields a usable list.
    searchWord = new ArrayList<>();
  }

  /**
   * Writes this object graph to an in-memory byte array and reads it back. It needs temperature
   * and every other referenced object to be Serializable; otherwise writeObject throws
   * NotSerializableException.
   */
  public LocationWeatherDao deepCopy() throws IOException, ClassNotFoundException {
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
    ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);
    objectOutput.writeObject(this);
    ByteArrayInputStream byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
    ObjectInputStream objectInput = new ObjectInputStream(byteInput);
    return (LocationWeatherDao) objectInput.readObject();
  }
}
