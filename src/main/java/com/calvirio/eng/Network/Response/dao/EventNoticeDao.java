/*
 * Holds one notice that Gson reads from snake_case JSON keys, exposed through getters and setters.
 * It also implements Parcelable so it can travel in an Intent or Bundle: writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Adding or reordering a field means changing both methods together.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventNoticeDao implements Parcelable {

    public Integer getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Integer noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * The fields are private, so code outside this class reaches them only through the accessors
     * above, while Gson sets them by reflection.
     */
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
    @SerializedName("event_id")
    private Integer eventId;
    @Expose
    @SerializedName("link_url")
    private String linkUrl;
    @Expose
    @SerializedName("img_url")
    private String imgUrl;
    @Expose
    @SerializedName("modified")
    private String modified;
    @Expose
    @SerializedName("created")
    private String created;
    
    /**
     * An explicit no-arg constructor is required because declaring the Parcel constructor removes
     * the implicit default one, and Gson and callers use this one.
     */
    public EventNoticeDao() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Integer fields because it records a type tag and accepts
        // null; writeInt would throw when unboxing a null id.
        dest.writeValue(this.noticeId);
        dest.writeString(this.title);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeValue(this.eventId);
        dest.writeString(this.linkUrl);
        dest.writeString(this.imgUrl);
        dest.writeString(this.modified);
        dest.writeString(this.created);
    }

    /**
     * Reads values strictly in the order writeToParcel wrote them; any mismatch shifts every later
     * field and corrupts the result.
     */
    protected EventNoticeDao(Parcel in) {
        // readValue returns the Integer or null that writeValue stored, so the cast is safe even
        // when noticeId was null.
        this.noticeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.eventId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.linkUrl = in.readString();
        this.imgUrl = in.readString();
        this.modified = in.readString();
        this.created = in.readString();
    }

    /**
     * Android locates this static field by the exact name CREATOR to rebuild instances, and arrays
     * of them, from a Parcel.
     */
    public static final Creator<EventNoticeDao> CREATOR = new Creator<EventNoticeDao>() {
        @Override
        public EventNoticeDao createFromParcel(Parcel source) {
            return new EventNoticeDao(source);
        }

        @Override
        public EventNoticeDao[] newArray(int size) {
            return new EventNoticeDao[size];
        }
    };
}
