/*
 * Plain holder for one saved trip folder with no Gson annotations. All four values, count
 * included, are strings.
 */
package com.calvirio.eng.Network.Response.dao;

/**
 * trip 카테고리 - title, count, date
 */
public class SaveTripCategoryDao {
    public String folderId;
    public String title;
    public String count;
    public String date;

    @Override
    public String toString() {
        // Quotes each of the four fields, so a null value prints as 'null' rather than failing.
        return "SaveTripCategoryDao{" +
                "folderId='" + folderId + '\'' +
                ", title='" + title + '\'' +
                ", count='" + count + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
