/*
 * Nation entry with English and Korean names, an exchange amount and a currency unit. Gson decodes
 * it, and it passes between Android components as a Parcelable.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NationDao implements Parcelable {

  @Expose
  @SerializedName("nationEng")
  public String nationEng;
  @Expose
  @SerializedName("nationKor")
  public String nationKor;
  @Expose
  @SerializedName("exchangeAmt")
  public String exchangeAmt;
  @Expose
  @SerializedName("currencyUnit")
  public String currencyUnit;

  public NationDao() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes exchangeAmt, currencyUnit, nationEng and nationKor in that order, which is not the
   * declaration order. The Parcel constructor reads in this same order, so any change must be made
   * in both places.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.exchangeAmt);
    dest.writeString(this.currencyUnit);
    dest.writeString(this.nationEng);
    dest.writeString(this.nationKor);
  }

  protected NationDao(Parcel in) {
    this.exchangeAmt = in.readString();
    this.currencyUnit = in.readString();
    this.nationEng = in.readString();
    this.nationKor = in.readString();
  }

  /**
   * Platform entry point for rebuilding NationDao objects from a Parcel.
   */
  public static final Creator<NationDao> CREATOR = new Creator<NationDao>() {
    @Override
    public NationDao createFromParcel(Parcel source) {
      return new NationDao(source);
    }

    @Override
    public NationDao[] newArray(int size) {
      return new NationDao[size];
    }
  };
}
