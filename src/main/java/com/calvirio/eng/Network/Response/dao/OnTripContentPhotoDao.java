package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

/**
 * Photo entry that OnTripCardDao carries inside its own parcel through the photos list.
 */
public class OnTripContentPhotoDao implements Parcelable {

  @a
  @c_2("photo_id")
  public int photoId;
  @a
  @c_2("file_name")
  public String fileName;
  @a
  @c_2("file_url")
  public String fileUrl;
  @a
  @c_2("created")
  public String created;

  public OnTripContentPhotoDao() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Write order photoId, fileName, fileUrl, created must match OnTripContentPhotoDao(Parcel).
   * Change both together.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.photoId);
    dest.writeString(this.fileName);
    dest.writeString(this.fileUrl);
    dest.writeString(this.created);
  }

  protected OnTripContentPhotoDao(Parcel in) {
    this.photoId = in.readInt();
    this.fileName = in.readString();
    this.fileUrl = in.readString();
    this.created = in.readString();
  }

  public static final Parcelable.Creator<OnTripContentPhotoDao> CREATOR = new Parcelable.Creator<OnTripContentPhotoDao>() {
    @Override
    public OnTripContentPhotoDao createFromParcel(Parcel source) {
      return new OnTripContentPhotoDao(source);
    }

    @Override
    public OnTripContentPhotoDao[] newArray(int size) {
      return new OnTripContentPhotoDao[size];
    }
  };
}
