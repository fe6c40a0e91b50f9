/*
 * A saved place with its photos, location strings and owner, mapped from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order. The photo list sits fourth in both and is written and rebuilt through
 * PlacePhotoDao's own Parcelable code.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaceDao implements Parcelable {

    /**
     * Starts empty, so a response without a photo key yields an empty list.
     */
    @Expose
    @SerializedName("photo")
    public ArrayList<PlacePhotoDao> photos = new ArrayList<>();

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("myplace")
    public String myplace;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("modified")
    public String modified;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("lang")
    public String lang;

    @Expose
    @SerializedName("place_id")
    public String placeId;

    @Expose
    @SerializedName("mapx")
    public String mapx;

    @Expose
    @SerializedName("mapy")
    public String mapy;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("open_yn")
    public String openYn;

    @Expose
    @SerializedName("member_no")
    public String memberNo;

    @Expose
    @SerializedName("member_name")
    public String memberName;

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("message")
    public String message;

    /**
     * Gson and callers build instances here; the photo list starts empty and every string starts
     * null.
     */
    public PlaceDao() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor replays. Inserting a field
     * anywhere means inserting the matching read at the same spot, or every later string is read
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.myplace);
        dest.writeString(this.created);
        // writeTypedList stores the element count and then writes each PlacePhotoDao through its
        // writeToParcel; a null list is written as a count of -1.
        dest.writeTypedList(this.photos);
        dest.writeString(this.modified);
        dest.writeString(this.title);
        dest.writeString(this.lang);
        dest.writeString(this.placeId);
        dest.writeString(this.mapx);
        dest.writeString(this.mapy);
        dest.writeString(this.content);
        dest.writeString(this.openYn);
        dest.writeString(this.memberNo);
        dest.writeString(this.memberName);
        dest.writeString(this.result);
        dest.writeString(this.message);
    }

    protected PlaceDao(Parcel in) {
        this.address = in.readString();
        this.myplace = in.readString();
        this.created = in.readString();
        // createTypedArrayList reads that count and rebuilds each element with
        // PlacePhotoDao.CREATOR; a count of -1 gives null, so a photo list that was null before
        // parceling stays null afterwards.
        this.photos = in.createTypedArrayList(PlacePhotoDao.CREATOR);
        this.modified = in.readString();
        this.title = in.readString();
        this.lang = in.readString();
        this.placeId = in.readString();
        this.mapx = in.readString();
        this.mapy = in.readString();
        this.content = in.readString();
        this.openYn = in.readString();
        this.memberNo = in.readString();
        this.memberName = in.readString();
        this.result = in.readString();
        this.message = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a PlaceDao and newArray when it needs a typed
     * array.
     */
    public static final Parcelable.Creator<PlaceDao> CREATOR = new Parcelable.Creator<PlaceDao>() {
        @Override
        public PlaceDao createFromParcel(Parcel source) {
            return new PlaceDao(source);
        }

        @Override
        public PlaceDao[] newArray(int size) {
            return new PlaceDao[size];
        }
    };
}
