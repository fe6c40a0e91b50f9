package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

/**
 * Update notice with versions and URLs for both Google Play and the App Store. Versions are
 * strings, so a plain text comparison can mislead: "1.10" sorts before "1.9" as text.
 */
public class UpdateDao {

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

    /**
     * Boxed Boolean, so it may be null. Using getForce() where a boolean is expected then throws
     * NullPointerException.
     */
    @a_2
    @c_2("force")
    private Boolean force;

    /**
     * The key naming differs between the stores: google_play_ver here versus app_store_version
     * below.
     */
    @a_2
    @c_2("google_play_ver")
    private String googlePlayVer;

    @a_2
    @c_2("google_play_url")
    private String googlePlayUrl;

    @a_2
    @c_2("app_store_version")
    private String appStoreVersion;

    @a_2
    @c_2("app_store_url")
    private String appStoreUrl;

    @a_2
    @c_2("modified")
    private String modified;

    @a_2
    @c_2("created")
    private String created;

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getAppStoreVersion() {
        return appStoreVersion;
    }

    public void setAppStoreVersion(String appStoreVersion) {
        this.appStoreVersion = appStoreVersion;
    }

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

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public String getGooglePlayVer() {
        return googlePlayVer;
    }

    public void setGooglePlayVer(String googlePlayVer) {
        this.googlePlayVer = googlePlayVer;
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
