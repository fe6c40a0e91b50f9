/*
 * Holds a notice record that Gson parses into private fields, reached through plain getters and
 * setters. It uses the same keys as DisasterDao except img_url. Unlike that class it is not
 * Parcelable, so it cannot be written to a Parcel as it stands.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaintainDao {

    /**
     * This is a boxed Integer, so it stays null when notice_id is absent. Unboxing getNoticeId()
     * into an int would then throw NullPointerException.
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
    @SerializedName("content")
    private String content;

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


}
