/*
 * One photo record mapped from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the twenty fields in one fixed order. The
 * Integer fields go through writeValue and readValue, so a null photoSeq, categoryId or enabled
 * survives parceling. Coordinates are kept as strings.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoDao implements Parcelable {
    /**
     * Boxed Integer rather than int, so a key absent from the response leaves null instead of 0.
     */
    @Expose
    @SerializedName("photoSeq")
    public Integer photoSeq;
    @Expose
    @SerializedName("categoryId")
    public Integer categoryId;
    @Expose
    @SerializedName("categoryName")
    public String categoryName;
    @Expose
    @SerializedName("photoTitle")
    public String photoTitle;
    @Expose
    @SerializedName("contentTypeId")
    public String contentTypeId;
    @Expose
    @SerializedName("photoYear")
    public String photoYear;
    @Expose
    @SerializedName("photoArea")
    public String photoArea;
    @Expose
    @SerializedName("photoUser")
    public String photoUser;
    @Expose
    @SerializedName("photoThumbUrl")
    public String photoThumbUrl;
    @Expose
    @SerializedName("photoUrl")
    public String photoUrl;
    @Expose
    @SerializedName("contentId")
    public String contentId;
    @Expose
    @SerializedName("contentTitle")
    public String contentTitle;
    @Expose
    @SerializedName("enabled")
    public Integer enabled;
    @Expose
    @SerializedName("created")
    public String created;
    @Expose
    @SerializedName("creator")
    public String creator;
    @Expose
    @SerializedName("modified")
    public String modified;
    @Expose
    @SerializedName("modifier")
    public String modifier;
    @Expose
    @SerializedName("lang")
    public String lang;
    @Expose
    @SerializedName("mapX")
    public String mapX;
    @Expose
    @SerializedName("mapY")
    public String mapY;


    /**
     * Gson and callers build instances here, so every field starts null.
     */
    public PhotoDao() {
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these calls is the wire format. A Parcel stores values back to back without
     * names, so the Parcel constructor must read the same fields in the same sequence, or every
     * later field is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null Integer is written and read back as
        // null; writeInt would need an unboxing that throws on null.
        dest.writeValue(this.photoSeq);
        dest.writeValue(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.photoTitle);
        dest.writeString(this.contentTypeId);
        dest.writeString(this.photoYear);
        dest.writeString(this.photoArea);
        dest.writeString(this.photoUser);
        dest.writeString(this.photoThumbUrl);
        dest.writeString(this.photoUrl);
        dest.writeString(this.contentId);
        dest.writeString(this.contentTitle);
        dest.writeValue(this.enabled);
        dest.writeString(this.created);
        dest.writeString(this.creator);
        dest.writeString(this.modified);
        dest.writeString(this.modifier);
        dest.writeString(this.lang);
        dest.writeString(this.mapX);
        dest.writeString(this.mapY);
    }

    /**
     * Mirrors writeToParcel step by step; readValue returns the boxed value or null, which is cast
     * back to Integer.
     */
    protected PhotoDao(Parcel in) {
        this.photoSeq = (Integer) in.readValue(Integer.class.getClassLoader());
        this.categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.categoryName = in.readString();
        this.photoTitle = in.readString();
        this.contentTypeId = in.readString();
        this.photoYear = in.readString();
        this.photoArea = in.readString();
        this.photoUser = in.readString();
        this.photoThumbUrl = in.readString();
        this.photoUrl = in.readString();
        this.contentId = in.readString();
        this.contentTitle = in.readString();
        this.enabled = (Integer) in.readValue(Integer.class.getClassLoader());
        this.created = in.readString();
        this.creator = in.readString();
        this.modified = in.readString();
        this.modifier = in.readString();
        this.lang = in.readString();
        this.mapX = in.readString();
        this.mapY = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild a PhotoDao, for example from Intent extras, and
     * newArray for typed arrays.
     */
    public static final Creator<PhotoDao> CREATOR = new Creator<PhotoDao>() {
        @Override
        public PhotoDao createFromParcel(Parcel source) {
            return new PhotoDao(source);
        }

        @Override
        public PhotoDao[] newArray(int size) {
            return new PhotoDao[size];
        }
    };
}
