/*
 * One photo attached to a place, mapped from JSON by Gson and parceled as an element of PlaceDao's
 * photo list; its four strings are written and read in the same order.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlacePhotoDao implements Parcelable {

    @Expose
    @SerializedName("file_url")
    public String fileUrl;

    @Expose
    @SerializedName("photo_id")
    public String photoId;

    @Expose
    @SerializedName("file_name")
    public String fileName;

    @Expose
    @SerializedName("created")
    public String created;

    public PlacePhotoDao() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so unset fields travel as null; the Parcel constructor must read
     * them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileUrl);
        dest.writeString(this.photoId);
        dest.writeString(this.fileName);
        dest.writeString(this.created);
    }

    protected PlacePhotoDao(Parcel in) {
        this.fileUrl = in.readString();
        this.photoId = in.readString();
        this.fileName = in.readString();
        this.created = in.readString();
    }

    /**
     * PlaceDao passes this CREATOR to createTypedArrayList to rebuild each photo in its list.
     */
    public static final Parcelable.Creator<PlacePhotoDao> CREATOR = new Parcelable.Creator<PlacePhotoDao>() {
        @Override
        public PlacePhotoDao createFromParcel(Parcel source) {
            return new PlacePhotoDao(source);
        }

        @Override
        public PlacePhotoDao[] newArray(int size) {
            return new PlacePhotoDao[size];
        }
    };
}
