/*
 * Holds an update notice that Gson parses from JSON: the notice text and dates, a force flag, and
 * separate version and link strings for the google_play and app_store pairs. The fields are
 * private and reached only through getters and setters, which do no checks and no conversion.
 * Version values stay Strings and are kept exactly as received; nothing here compares them.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDao {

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

    /**
     * This is a boxed Boolean, so it is null when the key is absent or null. In that case if
     * (getForce()) throws, while Boolean.TRUE.equals(getForce()) treats null as false.
     */
    @Expose
    @SerializedName("force")
    private Boolean force;

    @Expose
    @SerializedName("google_play_ver")
    private String googlePlayVer;

    @Expose
    @SerializedName("google_play_url")
    private String googlePlayUrl;

    @Expose
    @SerializedName("app_store_version")
    private String appStoreVersion;

    @Expose
    @SerializedName("app_store_url")
    private String appStoreUrl;

    @Expose
    @SerializedName("modified")
    private String modified;

    @Expose
    @SerializedName("created")
    private String created;

    /**
     * The app_store pair is read the same way as the google_play pair. Neither URL nor version is
     * checked for format.
     */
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

    /**
     * Returns the raw Boolean, which may be null; no default is applied.
     */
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
