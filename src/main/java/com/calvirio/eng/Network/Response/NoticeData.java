/*
 * Holds a notice response from Gson and implements Parcelable so it can be passed between Android
 * components; writeToParcel and the Parcel constructor must keep one field order.
 */
package com.calvirio.eng.Network.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeData implements Parcelable {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("notice_url")
    @Expose
    public String noticeUrl;
    @SerializedName("notice_id")
    @Expose
    public Integer noticeId;
    @SerializedName("notice_loop")
    @Expose
    public String notice_loop;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.noticeUrl);
        // Uses writeValue, not writeInt, so a null noticeId survives the round trip.
        dest.writeValue(this.noticeId);
        dest.writeString(this.notice_loop);
    }

    public NoticeData() {
    }

    /**
     * Reads in the same order that writeToParcel writes; a change to one must be made to the
     * other.
     */
    protected NoticeData(Parcel in) {
        this.result = in.readString();
        this.noticeUrl = in.readString();
        this.noticeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.notice_loop = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NoticeData> CREATOR = new Parcelable.Creator<NoticeData>() {
        @Override
        public NoticeData createFromParcel(Parcel source) {
            return new NoticeData(source);
        }

        @Override
        public NoticeData[] newArray(int size) {
            return new NoticeData[size];
        }
    };
}
