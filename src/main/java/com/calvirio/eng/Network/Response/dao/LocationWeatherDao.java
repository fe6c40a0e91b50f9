package com.calvirio.eng.Network.Response.dao;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LocationWeatherDao implements Serializable {

  @a
  @c_2("areacode")
  public String areacode;
  @a
  @c_2("jijum_id")
  public String jijumId;
  @a
  @c_2("point_img_url")
  public String imgUrl;
  @a
  @c_2("point_name")
  public String pointName;
  @a
  @c_2("point_name_kr")
  public String pointNameKr;
  @a
  @c_2("point_summary")
  public String summary;
  @a
  @c_2("promotion")
  public String promotion;
  @a
  @c_2("style")
  public String style;
  @a
  @c_2("temperature")
  public TemperatureDao temperature;
  @a
  @c_2("weatherImgUrl")
  public String weatherImgUrl;
  @a
  @c_2("wx_code")
  public String wxCode;

  @a
  @c_2("searchWord")
  public ArrayList<String> searchWord;

  {
    // Starts empty so a fresh instance always has a list to iterate.
    searchWord = new ArrayList<>();
  }

  /**
   * Copies through Java serialization, so temperature and searchWord come back as independent
   * objects. Any non-transient field added here must itself be Serializable or the write throws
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
