/*
 * Holds one schedule stop parsed by Gson, plus header and days, which carry no Gson annotations.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleDao {

    @Expose
    @SerializedName("pdiNo") public Integer pdiNo;
    @Expose
    @SerializedName("dateNo") public Integer dateNo;
    @Expose
    @SerializedName("ordering") public Integer ordering;
    @Expose
    @SerializedName("addr") public String addr;
    @Expose
    @SerializedName("cid") public String cid;
    @Expose
    @SerializedName("areaCd") public String areaCd;
    @Expose
    @SerializedName("thumbUrl") public String thumbUrl;
    @Expose
    public Integer scheduleNo;
    /**
     * visitTime, stampDate and memo are typed Object, so Gson fills them with whatever JSON shape
     * arrives, such as a String, Double, map or list.
     */
    @Expose
    @SerializedName("visitTime") public Object visitTime;
    @Expose
    @SerializedName("stampDate") public Object stampDate;
    @Expose
    @SerializedName("memo") public Object memo;
    @Expose
    @SerializedName("mapX") public String mapX;
    @Expose
    @SerializedName("mapY") public String mapY;
    @Expose
    @SerializedName("tel") public String tel;
    @Expose
    @SerializedName("contentTypeId") public String contentTypeId;
    @Expose
    @SerializedName("title") public String title;
    // 임의 추가
    public boolean header = false;
    public int days = 0;
}
