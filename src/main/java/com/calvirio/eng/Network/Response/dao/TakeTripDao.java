/*
 * Holds one place of a trip as parsed by Gson and passes it between Android components as a
 * Parcelable. writeToParcel writes every field in a fixed order, including the two unannotated
 * ones. The protected Parcel constructor, reached through CREATOR, reads them back in the same
 * order. Coordinates stay strings throughout. toString and toCoordinateString give short text
 * summaries.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TakeTripDao implements Parcelable {
    @Expose
    @SerializedName("contentId") public String contentId;
    @Expose
    @SerializedName("contentTypeId") public String contentTypeId;
    @Expose
    @SerializedName("title") public String title;
    @Expose
    @SerializedName("firstImage") public String firstImage;
    @Expose
    @SerializedName("firstImage2") public String firstImage2;
    @Expose
    @SerializedName("areaCode") public String areaCode;
    @Expose
    @SerializedName("addr1") public String addr1;
    @Expose
    @SerializedName("addr2") public String addr2;
    @Expose
    @SerializedName("cat1") public String cat1;
    @Expose
    @SerializedName("cat2") public String cat2;
    @Expose
    @SerializedName("cat3") public String cat3;
    @Expose
    @SerializedName("catName1") public String catName1;
    @Expose
    @SerializedName("catName2") public String catName2;
    @Expose
    @SerializedName("catName3") public String catName3;
    @Expose
    @SerializedName("mapX") public String mapX;
    @Expose
    @SerializedName("mapY") public String mapY;
    @Expose
    @SerializedName("enabled") public Integer enabled;
    @Expose
    @SerializedName("created") public String created;
    @Expose
    @SerializedName("creator") public String creator;
    @Expose
    @SerializedName("lang") public String lang;

    // 수동추가
    public String date;
    /**
     * checkout is a primitive, so it defaults to 0 and goes through writeInt and readInt rather
     * than the boxed-value calls.
     */
    public int checkout;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Short form with only contentId, title and lang. toCoordinateString below prints mapX and mapY instead
     * of lang.
     */
    @Override
    public String toString() {
        return "TakeTripDao{" +
                "contentId='" + contentId + '\'' +
                ", title='" + title + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }

    /**
     * Quotes each value, so a null coordinate prints as 'null' rather than failing.
     */
    public String toCoordinateString() {
        return "TakeTripDao{" +
                "contentId='" + contentId + '\'' +
                ", title='" + title + '\'' +
                ", mapX='" + mapX + '\'' +
                ", mapY='" + mapY + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeString(this.contentTypeId);
        dest.writeString(this.title);
        dest.writeString(this.firstImage);
        dest.writeString(this.firstImage2);
        dest.writeString(this.areaCode);
        dest.writeString(this.addr1);
        dest.writeString(this.addr2);
        dest.writeString(this.cat1);
        dest.writeString(this.cat2);
        dest.writeString(this.cat3);
        dest.writeString(this.catName1);
        dest.writeString(this.catName2);
        dest.writeString(this.catName3);
        dest.writeString(this.mapX);
        dest.writeString(this.mapY);
        // enabled is a boxed Integer, so writeValue records a null as well as a number, and
        // readValue restores it.
        dest.writeValue(this.enabled);
        dest.writeString(this.created);
        dest.writeString(this.creator);
        dest.writeString(this.lang);
        dest.writeString(this.date);
        dest.writeInt(this.checkout);
    }

    /**
     * Declaring the Parcel constructor removes the implicit one, so this keeps an empty instance
     * possible without a Parcel.
     */
    public TakeTripDao() {
    }

    /**
     * It assumes the Parcel is positioned at the start of a TakeTripDao written by writeToParcel.
     * It is reached through CREATOR.
     */
    protected TakeTripDao(Parcel in) {
        this.contentId = in.readString();
        this.contentTypeId = in.readString();
        this.title = in.readString();
        this.firstImage = in.readString();
        this.firstImage2 = in.readString();
        this.areaCode = in.readString();
        this.addr1 = in.readString();
        this.addr2 = in.readString();
        this.cat1 = in.readString();
        this.cat2 = in.readString();
        this.cat3 = in.readString();
        this.catName1 = in.readString();
        this.catName2 = in.readString();
        this.catName3 = in.readString();
        this.mapX = in.readString();
        this.mapY = in.readString();
        this.enabled = (Integer) in.readValue(Integer.class.getClassLoader());
        this.created = in.readString();
        this.creator = in.readString();
        this.lang = in.readString();
        this.date = in.readString();
        this.checkout = in.readInt();
    }

    /**
     * Android requires this static CREATOR field for unparcelling. newArray only allocates a typed
     * array of nulls.
     */
    public static final Parcelable.Creator<TakeTripDao> CREATOR = new Parcelable.Creator<TakeTripDao>() {
        @Override
        public TakeTripDao createFromParcel(Parcel source) {
            return new TakeTripDao(source);
        }

        @Override
        public TakeTripDao[] newArray(int size) {
            return new TakeTripDao[size];
        }
    };
}
