/*
 * Models a notice entry that Gson reads from JSON and that can also be written to an Android
 * Parcel. Gson sets the private fields directly by key. writeToParcel flattens them in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads that same sequence back.
 * The layout is identical to DisasterDao, so a change to one class is not reflected in the other.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable requires describeContents, writeToParcel and a static CREATOR; all three are
 * implemented below.
 */
public class NormalDao implements Parcelable {

    @Expose
    @SerializedName("notice_id")
    private Integer noticeId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName(value = "img_url")
    private String imgUrl;

    @Expose
    @SerializedName(value = "modified")
    private String modified;

    @Expose
    @SerializedName(value = "created")
    private String created;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public Integer getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Integer noticeId) {
        this.noticeId = noticeId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are placed in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back. A mismatch does not
        // fail loudly; it moves values into the wrong fields from the mismatch onward.
        dest.writeValue(this.noticeId);
        dest.writeString(this.title);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.content);
        dest.writeString(this.imgUrl);
        dest.writeString(this.modified);
        dest.writeString(this.created);
    }

    public NormalDao() {
    }

    /**
     * Each read must match the write at the same position, because a Parcel stores no field names.
     */
    public NormalDao(Parcel in) {
        // readValue uses the class loader to rebuild the tagged value. Since Integer is a platform
        // type its loader is enough, and the cast returns null when null was written.
        this.noticeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.modified = in.readString();
        this.created = in.readString();
    }

    /**
     * The platform finds this field by name when rebuilding the object. newArray returns an array
     * of the requested size filled with nulls.
     */
    public static final Creator<NormalDao> CREATOR = new Creator<NormalDao>() {
        @Override
        public NormalDao createFromParcel(Parcel source) {
            return new NormalDao(source);
        }

        @Override
        public NormalDao[] newArray(int size) {
            return new NormalDao[size];
        }
    };
}
