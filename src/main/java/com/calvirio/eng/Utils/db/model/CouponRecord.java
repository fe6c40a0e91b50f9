package com.calvirio.eng.Utils.db.model;

/**
 * One item saved for offline use: a coupon (type "coupon", itemId), a tour (type "TOURS",
 * contentId) or a content page (contentTypeId, contentId). position is the save-trip folder id.
 * The stored JSON is read back under all three names its readers use (json, contentJson, data),
 * and the save date as both savedDate and date.
 */
public class CouponRecord {
    public String position;
    public String type;
    public String itemId;
    public String contentTypeId;
    public String contentId;
    public String savedDate;
    public String date;
    public String title;
    public String thumbUrl;
    public String json;
    public String contentJson;
    public String data;
    public String description;
    public String category;
    public String startDate;
    public String endDate;
    public String imageUrl;
    public String address;
    public String cat3;
    public String eventStartDate;
    public String eventEndDate;

    public CouponRecord() {
    }
}
