/*
 * Holds one feed post read by Gson, and implements Parcelable so it can be passed between Android
 * components. The no-arg constructor sets every String field to "", so a key absent from the JSON
 * leaves "" instead of null. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedListDao implements Parcelable {

    @Expose
    @SerializedName("feed_id")
    public Integer feedId;
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("profile_url")
    public String profileUrl;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("mapx")
    public String mapx;
    @Expose
    @SerializedName("mapy")
    public String mapy;
    @Expose
    @SerializedName("location_name")
    public String locationName;
    @Expose
    @SerializedName("feed_img_url")
    public String feedImageUrl;
    @Expose
    @SerializedName("post_date")
    public String postDate;
    @Expose
    @SerializedName("enabled")
    public String enabled;
    @Expose
    @SerializedName("modifier")
    public String modifier;
    @Expose
    @SerializedName("modified")
    public String modified;
    @Expose
    @SerializedName("creator")
    public String creator;
    @Expose
    @SerializedName("created")
    public String created;

    /**
     * Gson calls this constructor before applying JSON values, so fields whose keys are missing
     * keep "" and callers can use them without a null check; an explicit JSON null still
     * overwrites the value with null, and feedId is left null.
     */
    public FeedListDao() {
        this.userId = "";
        this.profileUrl = "";
        this.content = "";
        this.mapx = "";
        this.mapy = "";
        this.locationName = "";
        this.feedImageUrl = "";
        this.postDate = "";
        this.enabled = "";
        this.modifier = "";
        this.modified = "";
        this.creator = "";
        this.created = "";
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // feedId goes through writeValue so a null Integer survives the round trip; the String
        // writes also accept null.
        dest.writeValue(this.feedId);
        dest.writeString(this.userId);
        dest.writeString(this.profileUrl);
        dest.writeString(this.content);
        dest.writeString(this.mapx);
        dest.writeString(this.mapy);
        dest.writeString(this.locationName);
        dest.writeString(this.feedImageUrl);
        dest.writeString(this.postDate);
        dest.writeString(this.enabled);
        dest.writeString(this.modifier);
        dest.writeString(this.modified);
        dest.writeString(this.creator);
        dest.writeString(this.created);
    }

    /**
     * Mirrors writeToParcel field for field; if one read is skipped or reordered, every later
     * field gets the wrong value.
     */
    protected FeedListDao(Parcel in) {
        // Casts the Integer-or-null that writeValue stored.
        this.feedId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = in.readString();
        this.profileUrl = in.readString();
        this.content = in.readString();
        this.mapx = in.readString();
        this.mapy = in.readString();
        this.locationName = in.readString();
        this.feedImageUrl = in.readString();
        this.postDate = in.readString();
        this.enabled = in.readString();
        this.modifier = in.readString();
        this.modified = in.readString();
        this.creator = in.readString();
        this.created = in.readString();
    }

    /**
     * The framework finds this field by the name CREATOR when it unparcels FeedListDao objects or
     * arrays.
     */
    public static final Creator<FeedListDao> CREATOR = new Creator<FeedListDao>() {
        @Override
        public FeedListDao createFromParcel(Parcel source) {
            return new FeedListDao(source);
        }

        @Override
        public FeedListDao[] newArray(int size) {
            return new FeedListDao[size];
        }
    };
}
