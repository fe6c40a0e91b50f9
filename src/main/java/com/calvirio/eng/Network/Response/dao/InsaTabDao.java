/*
 * Holds one tab with its name, sort order and nested categories, read by Gson. Tabs compare by
 * their order field, so sorting a list of them arranges the tabs by order. For Parcel transfer,
 * the categories are written as a list whose elements are Serializable, and the Parcel constructor
 * rebuilds them in the same field order.
 */
package com.calvirio.eng.Network.Response.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InsaTabDao implements Comparable<InsaTabDao>, Serializable, Parcelable {

    @Expose
    @SerializedName("tab_id")
    public int tabId;
    @Expose
    @SerializedName("tab_name")
    public String tabName;
    /**
     * The key that compareTo uses; a missing value reads as 0.
     */
    @Expose
    @SerializedName("order")
    public int order;
    @Expose
    @SerializedName("categories")
    public ArrayList<InsaCategoryDao> categories = new ArrayList<>();

    public InsaTabDao() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tabId);
        dest.writeString(this.tabName);
        dest.writeInt(this.order);
        // writeList writes each InsaCategoryDao through writeValue, which falls back to Java
        // serialization because the class is Serializable, and that in turn serializes the nested
        // contents.
        dest.writeList(this.categories);
    }

    /**
     * Sorts by order in ascending sequence: a tab with order 1 compared with order 3 returns -1,
     * so Collections.sort puts it first; equal orders return 0 and keep their relative order.
     */
    @Override
    public int compareTo(InsaTabDao o) {
        if (this.order > o.order) {
            return 1;
        }
        if (this.order == o.order) {
            return 0;
        }
        return -1;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: tabId, tabName, order, then
     * categories.
     */
    protected InsaTabDao(Parcel in) {
        this.tabId = in.readInt();
        this.tabName = in.readString();
        this.order = in.readInt();
        // readList adds into an existing list, so a fresh list must exist before the call.
        this.categories = new ArrayList<InsaCategoryDao>();
        // The class loader lets the parcel resolve the serialized InsaCategoryDao entries.
        in.readList(this.categories, InsaCategoryDao.class.getClassLoader());
    }

    /**
     * The framework finds this field by the name CREATOR when it unparcels tabs.
     */
    public static final Creator<InsaTabDao> CREATOR = new Creator<InsaTabDao>() {
        @Override
        public InsaTabDao createFromParcel(Parcel source) {
            return new InsaTabDao(source);
        }

        @Override
        public InsaTabDao[] newArray(int size) {
            return new InsaTabDao[size];
        }
    };
}
