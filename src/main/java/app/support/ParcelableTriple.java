/*
 * Holds three strings, a code, a title and a link, as a Parcelable, so they can be passed in
 * Intents or Bundles and rebuilt on the other side.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableTriple implements Parcelable
{

    public static final Parcelable.Creator<ParcelableTriple> CREATOR;

    public String code;
    public String title;
    public String link;

    static
    {
        // Android rebuilds instances through this static CREATOR field; createFromParcel passes
        // the work to the Parcel constructor.
        CREATOR = new Parcelable.Creator() {

            @Override
            public ParcelableTriple createFromParcel(Parcel in)
            {
                return new ParcelableTriple(in);
            }

            @Override
            public ParcelableTriple[] newArray(int size)
            {
                return new ParcelableTriple[size];
            }

        };
    }

    /**
     * Reads in the same order writeToParcel writes: code, title, link. Changing one order without
     * the other swaps the fields.
     */
    public ParcelableTriple(Parcel parcel)
    {
        this.code = parcel.readString();
        this.title = parcel.readString();
        this.link = parcel.readString();
    }

    public ParcelableTriple(String code, String title, String link)
    {
        this.code = code;
        this.title = title;
        this.link = link;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getLink()
    {
        return this.link;
    }

    public String getCode()
    {
        return this.code;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.code);
        parcel.writeString(this.title);
        parcel.writeString(this.link);
    }

}
