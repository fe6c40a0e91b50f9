/*
 * Photo attached to a trip card: id, file name, URL and creation stamp. Gson maps it from JSON,
 * and it is Parcelable so it can travel inside OnTripCardDao's photos list when that card is
 * parceled.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnTripContentPhotoDao implements Parcelable {

  @Expose
  @SerializedName("photo_id")
  public int photoId;
  @Expose
  @SerializedName("file_name")
  public String fileName;
  @Expose
  @SerializedName("file_url")
  public String fileUrl;
  @Expose
  @SerializedName("created")
  public String created;

  public OnTripContentPhotoDao() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the four fields in the order the Parcel constructor reads them; keep both in step, or
   * later fields shift.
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

  /**
   * Used by the platform, including the readList call in OnTripCardDao, to rebuild photos from a
   * Parcel.
   */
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
