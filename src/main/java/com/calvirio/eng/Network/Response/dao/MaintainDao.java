package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

/**
 * Maintenance notice with the same keys as DisasterDao, minus img_url. Unlike that class it is not
 * Parcelable, so it cannot go into an Intent extra or a Bundle as it is. Dates stay as the raw
 * strings received; nothing here parses them.
 */
public class MaintainDao {

    @a_2
    @c_2("notice_id")
    private Integer noticeId;

    @a_2
    @c_2("title")
    private String title;

    @a_2
    @c_2("start_date")
    private String startDate;

    @a_2
    @c_2("end_date")
    private String endDate;

    @a_2
    @c_2("content")
    private String content;

    @a_2
    @c_2(value = "modified")
    private String modified;

    @a_2
    @c_2(value = "created")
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
