/*
 * Card model shared across the trip screens, carrying three groups of data: the in and out legs,
 * with dates, departure and arrival places and times; a memo, with trip date, coordinates x and y,
 * address, category and type; and a photo reference, with attached photos and tracking points.
 * Every String starts empty rather than null. The object travels between Android components as a
 * Parcelable whose writer and Parcel constructor must list fields in the same order.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 공통으로 사용하는 OnTrip카드 Dao
 */
public class OnTripCardDao implements Parcelable {

  public int type;
  public String seq;
  public String inDate;
  public String outDate;
  public String inDepart;
  public String inDTime;
  public String inArrive;
  public String inATime;
  public String outDepart;
  public String outDTime;
  public String outArrive;
  public String outATime;
  public int status;
  public int day;

  // 메모
  public String onTripSeq;
  public String tripDate;
  public String x;
  public String y;
  public String addr;
  public String memo;
  public int category;
  public int memoType;
  public String inout;

  public String photoSeq;
  public String fileData;

  public List<OnTripContentPhotoDao> photos;
  public ArrayList<OnTripTrackingDao> tracking;

  {
    type = 0;
    seq = "";
    inDate = "";
    outDate = "";
    inDepart = "";
    inDTime = "";
    inArrive = "";
    inATime = "";
    outDepart = "";
    outDTime = "";
    outArrive = "";
    outATime = "";
    // status starts at -1 and day at 1, unlike type, category and memoType, which start at 0.
    status = -1;
    day = 1;
    onTripSeq = "";
    tripDate = "";
    x = "";
    y = "";
    addr = "";
    memo = "";
    category = 0;
    memoType = 0;
    inout = "";
    photoSeq = "";
    fileData = "";
    photos = new ArrayList<>();
    tracking = new ArrayList<>();
  }

  /**
   * Short debug text with only seq and the photo fields photoSeq and fileData.
   */
  public String toPhotoDataString() {
    return "OnTripCardDao{" +
        "seq='" + seq + '\'' +
        ", photoSeq='" + photoSeq + '\'' +
        ", fileData='" + fileData + '\'' +
        '}';
  }

  /**
   * Debug text with seq and the memo fields, leaving out the in and out leg data.
   */
  public String toPhotoString() {
    return "OnTripCardDao{" +
        "seq='" + seq + '\'' +
        ", onTripSeq='" + onTripSeq + '\'' +
        ", tripDate='" + tripDate + '\'' +
        ", x='" + x + '\'' +
        ", y='" + y + '\'' +
        ", addr='" + addr + '\'' +
        ", memo='" + memo + '\'' +
        ", category=" + category +
        ", memoType=" + memoType +
        ", inout='" + inout + '\'' +
        '}';
  }

  /**
   * Covers every scalar field except status; the photos and tracking lists are not printed.
   */
  @Override
  public String toString() {
    return "OnTripCardDao{" +
        "type=" + type +
        ", seq='" + seq + '\'' +
        ", inDate='" + inDate + '\'' +
        ", outDate='" + outDate + '\'' +
        ", inDepart='" + inDepart + '\'' +
        ", inDTime='" + inDTime + '\'' +
        ", inArrive='" + inArrive + '\'' +
        ", inATime='" + inATime + '\'' +
        ", outDepart='" + outDepart + '\'' +
        ", outDTime='" + outDTime + '\'' +
        ", outArrive='" + outArrive + '\'' +
        ", outATime='" + outATime + '\'' +
        ", day=" + day +
        ", onTripSeq='" + onTripSeq + '\'' +
        ", tripDate='" + tripDate + '\'' +
        ", x='" + x + '\'' +
        ", y='" + y + '\'' +
        ", addr='" + addr + '\'' +
        ", memo='" + memo + '\'' +
        ", category=" + category +
        ", memoType=" + memoType +
        ", inout='" + inout + '\'' +
        ", photoSeq='" + photoSeq + '\'' +
        ", fileData='" + fileData + '\'' +
        '}';
  }

  public OnTripCardDao() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the ints and Strings in declaration order, then photos and tracking through writeList.
   * The Parcel constructor reads them back in exactly this sequence. A change to one must be
   * mirrored in the other, or every later field shifts.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
    dest.writeString(this.seq);
    dest.writeString(this.inDate);
    dest.writeString(this.outDate);
    dest.writeString(this.inDepart);
    dest.writeString(this.inDTime);
    dest.writeString(this.inArrive);
    dest.writeString(this.inATime);
    dest.writeString(this.outDepart);
    dest.writeString(this.outDTime);
    dest.writeString(this.outArrive);
    dest.writeString(this.outATime);
    dest.writeInt(this.status);
    dest.writeInt(this.day);
    dest.writeString(this.onTripSeq);
    dest.writeString(this.tripDate);
    dest.writeString(this.x);
    dest.writeString(this.y);
    dest.writeString(this.addr);
    dest.writeString(this.memo);
    dest.writeInt(this.category);
    dest.writeInt(this.memoType);
    dest.writeString(this.inout);
    dest.writeString(this.photoSeq);
    dest.writeString(this.fileData);
    dest.writeList(this.photos);
    dest.writeList(this.tracking);
  }

  /**
   * Overwrites the initializer defaults with the parceled values. A String that was written as
   * null comes back as null, so the empty-string defaults do not survive such a round trip.
   */
  protected OnTripCardDao(Parcel in) {
    this.type = in.readInt();
    this.seq = in.readString();
    this.inDate = in.readString();
    this.outDate = in.readString();
    this.inDepart = in.readString();
    this.inDTime = in.readString();
    this.inArrive = in.readString();
    this.inATime = in.readString();
    this.outDepart = in.readString();
    this.outDTime = in.readString();
    this.outArrive = in.readString();
    this.outATime = in.readString();
    this.status = in.readInt();
    this.day = in.readInt();
    this.onTripSeq = in.readString();
    this.tripDate = in.readString();
    this.x = in.readString();
    this.y = in.readString();
    this.addr = in.readString();
    this.memo = in.readString();
    this.category = in.readInt();
    this.memoType = in.readInt();
    this.inout = in.readString();
    this.photoSeq = in.readString();
    this.fileData = in.readString();
    // Fresh lists replace the initializer's lists before readList, which appends into the list it
    // is given. The class loaders let it resolve OnTripContentPhotoDao and OnTripTrackingDao
    // elements.
    this.photos = new ArrayList<OnTripContentPhotoDao>();
    in.readList(this.photos, OnTripContentPhotoDao.class.getClassLoader());
    this.tracking = new ArrayList<OnTripTrackingDao>();
    in.readList(this.tracking, OnTripTrackingDao.class.getClassLoader());
  }

  /**
   * Platform entry point; createFromParcel delegates to the protected constructor, and newArray
   * allocates an empty typed array.
   */
  public static final Creator<OnTripCardDao> CREATOR = new Creator<OnTripCardDao>() {
    public OnTripCardDao createFromParcel(Parcel source) {
      return new OnTripCardDao(source);
    }

    public OnTripCardDao[] newArray(int size) {
      return new OnTripCardDao[size];
    }
  };
}
