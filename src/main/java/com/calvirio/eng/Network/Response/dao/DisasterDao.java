/*
 * Carries one notice record that Gson parses from JSON and that can cross Android component
 * boundaries as a Parcelable. Gson fills the private fields through the keys in @SerializedName
 * and does not call the getters or setters. writeToParcel and the Parcel constructor copy the same
 * eight fields in one fixed order, and the platform calls CREATOR to rebuild the object. The
 * fields, keys and parcel order match NormalDao one for one.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisasterDao implements Parcelable {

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
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // noticeId is a boxed Integer, so writeValue is used instead of writeInt. It stores a type
        // tag with the value and can carry null, which writeInt cannot.
        dest.writeValue(this.noticeId);
        dest.writeString(this.title);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.content);
        dest.writeString(this.imgUrl);
        dest.writeString(this.modified);
        dest.writeString(this.created);
    }

    public DisasterDao() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. If a field is added, removed
     * or reordered on one side only, every later read shifts; swapping title and startDate, for
     * example, would put the start date into title.
     */
    public DisasterDao(Parcel in) {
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
     * Android looks this field up by name when it unparcels, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<DisasterDao> CREATOR = new Creator<DisasterDao>() {
        @Override
        public DisasterDao createFromParcel(Parcel source) {
            return new DisasterDao(source);
        }

        @Override
        public DisasterDao[] newArray(int size) {
            // The platform calls this when it needs an array of this type, for example for a typed
            // array in a Parcel. The entries start as null.
            return new DisasterDao[size];
        }
    };

}
