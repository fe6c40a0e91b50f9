/*
 * Holds one place record parsed from JSON by Gson and lets it travel between Android components as
 * a Parcelable. writeToParcel flattens every field into a Parcel in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads the fields back in that same order.
 * Boxed numbers go through writeValue and readValue, so a null id or a null boxed Float survives
 * the round trip.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PoiItemDao implements Parcelable {
    @Expose
    @SerializedName("id") public Integer id;
    @Expose
    @SerializedName("name") public String name;
    @Expose
    @SerializedName("name_korean") public String nameKorean;
    @Expose
    @SerializedName("full_category") public String fullCategory;
    @Expose
    @SerializedName("category") public String category;
    @Expose
    @SerializedName("address") public String address;
    @Expose
    @SerializedName("address_korean") public String addressKorean;
    @Expose
    @SerializedName("rd_address") public String rdAddress;
    @Expose
    @SerializedName("rd_address_korean") public String rdAddressKorean;
    @Expose
    @SerializedName("tel") public String tel;
    @Expose
    @SerializedName("cx") public Float cx;
    @Expose
    @SerializedName("cy") public Float cy;
    @Expose
    @SerializedName("kto_id") public String ktoId;
    @Expose
    @SerializedName("type") public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the parcel layout. The Parcel constructor must read the same
        // fourteen values in the same sequence, or every later field shifts into the wrong slot.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameKorean);
        dest.writeString(this.fullCategory);
        dest.writeString(this.category);
        dest.writeString(this.address);
        dest.writeString(this.addressKorean);
        dest.writeString(this.rdAddress);
        dest.writeString(this.rdAddressKorean);
        dest.writeString(this.tel);
        dest.writeValue(this.cx);
        dest.writeValue(this.cy);
        dest.writeString(this.ktoId);
        // The primitive type is boxed to an Integer here, and the cast in the constructor unboxes
        // it again. It is never null, because the field is a primitive.
        dest.writeValue(this.type);
    }

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this keeps an empty
     * instance possible without a Parcel.
     */
    public PoiItemDao() {
    }

    protected PoiItemDao(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.nameKorean = in.readString();
        this.fullCategory = in.readString();
        this.category = in.readString();
        this.address = in.readString();
        this.addressKorean = in.readString();
        this.rdAddress = in.readString();
        this.rdAddressKorean = in.readString();
        this.tel = in.readString();
        this.cx = (Float) in.readValue(Float.class.getClassLoader());
        this.cy = (Float) in.readValue(Float.class.getClassLoader());
        this.ktoId = in.readString();
        this.type = (int) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<PoiItemDao> CREATOR = new Creator<PoiItemDao>() {
        @Override
        public PoiItemDao createFromParcel(Parcel source) {
            return new PoiItemDao(source);
        }

        @Override
        public PoiItemDao[] newArray(int size) {
            return new PoiItemDao[size];
        }
    };
}
