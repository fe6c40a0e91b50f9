/*
 * Holds a place search response from Gson and implements Parcelable; writeToParcel and the Parcel
 * constructor must use the same field order.
 */
package com.calvirio.eng.Network.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.PlaceDao;

import java.util.ArrayList;

public class PlaceData implements Parcelable {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalcount")
    @Expose
    public int totalcount;
    @SerializedName("items")
    @Expose
    public ArrayList<PlaceDao> items = new ArrayList<PlaceDao>();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.message);
        dest.writeInt(this.totalcount);
        // writeList writes each element through writeValue, so every PlaceDao must be of a type
        // Parcel supports, or writing throws.
        dest.writeList(this.items);
    }

    public PlaceData() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; readList appends into the list it is
     * given and uses PlaceDao's class loader to rebuild each element.
     */
    protected PlaceData(Parcel in) {
        this.result = in.readString();
        this.message = in.readString();
        this.totalcount = in.readInt();
        this.items = new ArrayList<PlaceDao>();
        in.readList(this.items, PlaceDao.class.getClassLoader());
    }

    /**
     * Lets Android rebuild PlaceData from a Parcel and allocate arrays of it.
     */
    public static final Parcelable.Creator<PlaceData> CREATOR = new Parcelable.Creator<PlaceData>() {
        @Override
        public PlaceData createFromParcel(Parcel source) {
            return new PlaceData(source);
        }

        @Override
        public PlaceData[] newArray(int size) {
            return new PlaceData[size];
        }
    };
}
