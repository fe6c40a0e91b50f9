/*
 * Plain value object for one location sample, not mapped by Gson, that moves between Android
 * components through a Parcel. writeToParcel and the Parcel constructor handle the same eight
 * fields in the same fixed order. CREATOR is what the platform calls to rebuild an instance.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationDao implements Parcelable {
  public String name;
  public String code;
  public String cx;
  public String cy;
  public String time;
  public String date;
  public int upload;
  public String stateId;

  {
    // upload starts at 0 for new objects; the Parcel constructor then overwrites it with the
    // stored value.
    upload = 0;
  }

  @Override
  public String toString() {
    return "LocationDao{" +
        "name='" + name + '\'' +
        ", code='" + code + '\'' +
        ", cx='" + cx + '\'' +
        ", cy='" + cy + '\'' +
        ", time='" + time + '\'' +
        ", date='" + date + '\'' +
        ", stateId='" + stateId + '\'' +
        ", upload=" + upload +
        '}';
  }

  public LocationDao() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order here must match the Parcel constructor field for field. Moving or adding a write
   * without the matching read shifts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.code);
    dest.writeString(this.cx);
    dest.writeString(this.cy);
    dest.writeString(this.time);
    dest.writeString(this.date);
    dest.writeInt(this.upload);
    dest.writeString(this.stateId);
  }

  protected LocationDao(Parcel in) {
    this.name = in.readString();
    this.code = in.readString();
    this.cx = in.readString();
    this.cy = in.readString();
    this.time = in.readString();
    this.date = in.readString();
    this.upload = in.readInt();
    this.stateId = in.readString();
  }

  /**
   * Required by Parcelable: createFromParcel delegates to the protected constructor, and newArray
   * allocates an empty typed array.
   */
  public static final Creator<LocationDao> CREATOR = new Creator<LocationDao>() {
    @Override
    public LocationDao createFromParcel(Parcel source) {
      return new LocationDao(source);
    }

    @Override
    public LocationDao[] newArray(int size) {
      return new LocationDao[size];
    }
  };
}
