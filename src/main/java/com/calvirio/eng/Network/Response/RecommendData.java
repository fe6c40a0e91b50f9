/*
 * Holds the recommendation response: strategy and recommend lists, three StaggeredDao lists for
 * attractions, food and shopping, each with its own total, then a banner list and three image or
 * event strings. It implements Parcelable, writing and reading every field in one fixed order so
 * the object can be carried in a Parcel.
 */
package com.calvirio.eng.Network.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.BannerDao;
import com.calvirio.eng.Network.Response.dao.RecommendDao;
import com.calvirio.eng.Network.Response.dao.StaggeredDao;
import com.calvirio.eng.Network.Response.dao.StrategyDao;

import java.util.ArrayList;
import java.util.List;

public class RecommendData implements Parcelable {

    @SerializedName("result")
    @Expose
    public String result;
    /**
     * The lists start as null, so any list missing from the response stays null until it passes
     * through a Parcel.
     */
    @SerializedName("strategyList")
    @Expose
    public List<StrategyDao> strategyList = null;
    /**
     * Each total is read from its own key and is not computed from the list size here; it is 0
     * when the key is missing.
     */
    @SerializedName("strategy_total")
    @Expose
    public int strategyTotal;
    @SerializedName("recommendList")
    @Expose
    public List<RecommendDao> recommendList = null;
    @SerializedName("recommend_total")
    @Expose
    public int recommendTotal;
    @SerializedName("attractionList")
    @Expose
    public List<StaggeredDao> attractionList = null;
    @SerializedName("attraction_total")
    @Expose
    public int attractionTotal;
    @SerializedName("foodList")
    @Expose
    public List<StaggeredDao> foodList = null;
    /**
     * The key is spelled food_Total, with a capital T unlike the other total keys, and it must
     * match the response exactly.
     */
    @SerializedName("food_Total")
    @Expose
    public int foodTotal;
    @SerializedName("shoppingList")
    @Expose
    public List<StaggeredDao> shoppingList = null;
    @SerializedName("shopping_total")
    @Expose
    public int shoppingTotal;
    @SerializedName("banner")
    @Expose
    public List<BannerDao> banner = null;
    /**
     * These three are plain strings; a missing key leaves null, which writeString and readString
     * carry through the Parcel.
     */
    @SerializedName("tourcourseImgUrl")
    @Expose
    public String tourcourseImgUrl;
    @SerializedName("stateImgUrl")
    @Expose
    public String stateImgUrl;
    @SerializedName("newEventV2")
    @Expose
    public String newEventV2;


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each list except the banner list is followed by its total, and the three strings come last.
     * The Parcel constructor must read in this same order, since Parcel stores no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeList(this.strategyList);
        dest.writeInt(this.strategyTotal);
        dest.writeList(this.recommendList);
        dest.writeInt(this.recommendTotal);
        dest.writeList(this.attractionList);
        dest.writeInt(this.attractionTotal);
        dest.writeList(this.foodList);
        dest.writeInt(this.foodTotal);
        dest.writeList(this.shoppingList);
        dest.writeInt(this.shoppingTotal);
        dest.writeList(this.banner);
        dest.writeString(this.tourcourseImgUrl);
        dest.writeString(this.stateImgUrl);
        dest.writeString(this.newEventV2);
    }

    public RecommendData() {
    }

    /**
     * Each list is created empty before readList because readList appends into the list it is
     * given; a list written as null is read back as empty, so a round trip turns missing lists
     * into empty ones.
     */
    protected RecommendData(Parcel in) {
        this.result = in.readString();
        this.strategyList = new ArrayList<StrategyDao>();
        // The element class loaders let Parcel rebuild each element; the attraction, food and
        // shopping lists all use StaggeredDao's loader.
        in.readList(this.strategyList, StrategyDao.class.getClassLoader());
        this.strategyTotal = in.readInt();
        this.recommendList = new ArrayList<RecommendDao>();
        in.readList(this.recommendList, RecommendDao.class.getClassLoader());
        this.recommendTotal = in.readInt();
        this.attractionList = new ArrayList<StaggeredDao>();
        in.readList(this.attractionList, StaggeredDao.class.getClassLoader());
        this.attractionTotal = in.readInt();
        this.foodList = new ArrayList<StaggeredDao>();
        in.readList(this.foodList, StaggeredDao.class.getClassLoader());
        this.foodTotal = in.readInt();
        this.shoppingList = new ArrayList<StaggeredDao>();
        in.readList(this.shoppingList, StaggeredDao.class.getClassLoader());
        this.shoppingTotal = in.readInt();
        this.banner = new ArrayList<BannerDao>();
        in.readList(this.banner, BannerDao.class.getClassLoader());
        this.tourcourseImgUrl = in.readString();
        this.stateImgUrl = in.readString();
        this.newEventV2 = in.readString();
    }

    /**
     * Lets Android recreate RecommendData from a Parcel and allocate arrays of it.
     */
    public static final Parcelable.Creator<RecommendData> CREATOR = new Parcelable.Creator<RecommendData>() {
        @Override
        public RecommendData createFromParcel(Parcel source) {
            return new RecommendData(source);
        }

        @Override
        public RecommendData[] newArray(int size) {
            return new RecommendData[size];
        }
    };
}
