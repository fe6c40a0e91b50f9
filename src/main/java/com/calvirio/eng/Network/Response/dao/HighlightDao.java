/*
 * Holds one highlighted content item that Gson reads from snake_case JSON keys. It implements both
 * Parcelable, for Android component transfer, and Serializable, for Java serialization.
 * writeToParcel writes the twenty fields in a fixed order that the Parcel constructor, reached
 * through CREATOR, reads back in the same order. Any new field must be added to both methods at
 * the same position.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HighlightDao implements Parcelable, Serializable {

    @Expose
    @SerializedName("content_id")
    public String contentId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("x_coordinate")
    public String xCoordinate;
    @Expose
    @SerializedName("y_coordinate")
    public String yCoordinate;
    @Expose
    @SerializedName("thumb_url")
    public String thumbUrl;
    @Expose
    @SerializedName("small_thumb_url")
    public String smallThumbUrl;
    @Expose
    @SerializedName("content_summary")
    public String contentSummary;
    @Expose
    @SerializedName("content_type_id")
    public String contentTypeId;
    @Expose
    @SerializedName("period_start_date")
    public String periodStartDate;
    @Expose
    @SerializedName("period_end_date")
    public String periodEndDate;
    @Expose
    @SerializedName("created_time")
    public String createdTime;
    /**
     * A Double, unlike the other time fields, which are Strings; the Parcel code writes and reads
     * it with writeValue and readValue so null survives.
     */
    @Expose
    @SerializedName("modified_time")
    public Double modifiedTime;
    @Expose
    @SerializedName("kto_category_code")
    public String ktoCategoryCode;
    @Expose
    @SerializedName("category_id")
    public Integer categoryId;
    @Expose
    @SerializedName("state_code")
    public Integer stateCode;
    @Expose
    @SerializedName("read_count")
    public Integer readCount;
    @Expose
    @SerializedName("re_category_id")
    public Integer reCategoryId;
    @Expose
    @SerializedName("en_created_time")
    public String enCreatedTime;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default constructor,
     * which Gson and callers rely on.
     */
    public HighlightDao() {
    }


    /**
     * Returns 0 because nothing in the parcel is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Order matters: the String fields use writeString, while the boxed numeric fields use
     * writeValue so nulls are tagged and restored as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.address);
        dest.writeString(this.xCoordinate);
        dest.writeString(this.yCoordinate);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.smallThumbUrl);
        dest.writeString(this.contentSummary);
        dest.writeString(this.contentTypeId);
        dest.writeString(this.periodStartDate);
        dest.writeString(this.periodEndDate);
        dest.writeString(this.createdTime);
        // writeValue stores a type tag with the value, so readValue can return a Double or null
        // later.
        dest.writeValue(this.modifiedTime);
        dest.writeString(this.ktoCategoryCode);
        // The four Integer fields are written consecutively and must be read back in the same
        // sequence: categoryId, stateCode, readCount, reCategoryId.
        dest.writeValue(this.categoryId);
        dest.writeValue(this.stateCode);
        dest.writeValue(this.readCount);
        dest.writeValue(this.reCategoryId);
        dest.writeString(this.enCreatedTime);
    }

    /**
     * Reads exactly the sequence writeToParcel produced; for example, swapping the createdTime and
     * modifiedTime reads would make the Double cast fail.
     */
    protected HighlightDao(Parcel in) {
        this.contentId = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.address = in.readString();
        this.xCoordinate = in.readString();
        this.yCoordinate = in.readString();
        this.thumbUrl = in.readString();
        this.smallThumbUrl = in.readString();
        this.contentSummary = in.readString();
        this.contentTypeId = in.readString();
        this.periodStartDate = in.readString();
        this.periodEndDate = in.readString();
        this.createdTime = in.readString();
        // The cast matches the Double that writeValue stored, or null.
        this.modifiedTime = (Double) in.readValue(Double.class.getClassLoader());
        this.ktoCategoryCode = in.readString();
        this.categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stateCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.readCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reCategoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.enCreatedTime = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild HighlightDao objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<HighlightDao> CREATOR = new Parcelable.Creator<HighlightDao>() {
        @Override
        public HighlightDao createFromParcel(Parcel source) {
            return new HighlightDao(source);
        }

        @Override
        public HighlightDao[] newArray(int size) {
            return new HighlightDao[size];
        }
    };
}
