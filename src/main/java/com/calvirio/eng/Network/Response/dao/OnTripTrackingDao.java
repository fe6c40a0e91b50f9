/*
 * One tracking point of a trip, with coordinates kept as strings, mapped from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order and with the same int or string calls.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnTripTrackingDao implements Parcelable {

    @Expose
    @SerializedName("tracking_id")
    public int trackingId;

    @Expose
    @SerializedName("trip_date")
    public String tripDate;

    @Expose
    @SerializedName("date_no")
    public int dateNo;

    @Expose
    @SerializedName("mapx")
    public String mapx;

    @Expose
    @SerializedName("mapy")
    public String mapy;

    @Expose
    @SerializedName("tracking_time")
    public String trackingTime;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("state_id")
    public String stateId;

    /**
     * Gson and callers build instances through this empty constructor, so every string starts
     * null.
     */
    public OnTripTrackingDao() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two int fields with writeInt and the six strings with writeString, which accepts
     * null; adding a field means adding it here and in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.trackingId);
        dest.writeString(this.tripDate);
        dest.writeInt(this.dateNo);
        dest.writeString(this.mapx);
        dest.writeString(this.mapy);
        dest.writeString(this.trackingTime);
        dest.writeString(this.created);
        dest.writeString(this.stateId);
    }

    protected OnTripTrackingDao(Parcel in) {
        this.trackingId = in.readInt();
        this.tripDate = in.readString();
        this.dateNo = in.readInt();
        this.mapx = in.readString();
        this.mapy = in.readString();
        this.trackingTime = in.readString();
        this.created = in.readString();
        this.stateId = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an object from a Parcel, for example when reading
     * it back from a Bundle, and newArray when it needs a typed array.
     */
    public static final Parcelable.Creator<OnTripTrackingDao> CREATOR = new Parcelable.Creator<OnTripTrackingDao>() {
        @Override
        public OnTripTrackingDao createFromParcel(Parcel source) {
            return new OnTripTrackingDao(source);
        }

        @Override
        public OnTripTrackingDao[] newArray(int size) {
            return new OnTripTrackingDao[size];
        }
    };
}
