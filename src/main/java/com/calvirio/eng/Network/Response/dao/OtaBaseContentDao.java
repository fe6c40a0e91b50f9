/*
 * A bookable content item mapped from JSON by Gson, with nested category, location, image, tag and
 * extra info lists. It is Serializable so that deepCopy can clone it along with the
 * invisibleChildren list of further items. The nested OrdenPrice and OrdenDate comparators sort
 * items by priceWon parsed as an integer or by the created string. Each comparator has asc() and
 * des() variants, and both keep blank or null values at one end of the list.
 */
package com.calvirio.eng.Network.Response.dao;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OtaBaseContentDao implements Serializable {
    /**
     * These two fields carry no Expose or SerializedName annotation; with a Gson instance that
     * reads only exposed fields, they keep 1 and "" until code sets them.
     */
    public int type = 1;
    public String title = "";

    @Expose
    @SerializedName("contentId")
    public int contentId;

    @Expose
    @SerializedName("otaProdcutId")
    public int otaProdcutId;

    @Expose
    @SerializedName("lang")
    public String lang;

    @Expose
    @SerializedName("contentTitle")
    public String contentTitle;

    @Expose
    @SerializedName("contentSummary")
    public String contentSummary;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("priceWon")
    public String priceWon;

    @Expose
    @SerializedName("duration")
    public String duration;

    @Expose
    @SerializedName("periodId")
    public int periodId;

    @Expose
    @SerializedName("thumbUrl")
    public String thumbUrl;

    @Expose
    @SerializedName("guideLang")
    public String guideLang;

    @Expose
    @SerializedName("bookUrl")
    public String bookUrl;

    @Expose
    @SerializedName("latitude")
    public String latitude;

    @Expose
    @SerializedName("longitude")
    public String longitude;

    @Expose
    @SerializedName("addr")
    public String addr;

    @Expose
    @SerializedName("phoneNum")
    public String phoneNum;

    @Expose
    @SerializedName("tieInLink")
    public String tieinLink;

    @Expose
    @SerializedName("tieinThumbUrl")
    public String tieinThumbUrl;

    @Expose
    @SerializedName("contentQnAEmail")
    public String contentQnAEmail;

    @Expose
    @SerializedName("orgContentId")
    public String orgContentId;

    @Expose
    @SerializedName("orgContentUrl")
    public String orgContentUrl;

    @Expose
    @SerializedName("include")
    public String include;

    @Expose
    @SerializedName("excludeInfo")
    public String excludeInfo;

    @Expose
    @SerializedName("recommend")
    public boolean recommend;

    @Expose
    @SerializedName("enabled")
    public boolean enabled;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("modified")
    public String modified;

    @Expose
    @SerializedName("read_count")
    public int readCount;

    @Expose
    @SerializedName("modifier")
    public String modifier;

    @Expose
    @SerializedName("category_plist")
    public ArrayList<Integer> categoryPlist = new ArrayList<>();

    @Expose
    @SerializedName("category_tlist")
    public ArrayList<Integer> categoryTlist = new ArrayList<>();

    @Expose
    @SerializedName("location_list")
    public ArrayList<OtaLocationIdDao> locationList = new ArrayList<>();

    @Expose
    @SerializedName("img_list")
    public ArrayList<OtaImgDao> imgList = new ArrayList<>();

    @Expose
    @SerializedName("tag_list")
    public ArrayList<OtaTagDao> tagList = new ArrayList<>();

    @Expose
    @SerializedName("extrainfo_list")
    public ArrayList<OtaExtrainfoDao> extrainfoList = new ArrayList<>();

    /**
     * Has no Gson annotations, but it is part of Java serialization, so deepCopy clones these
     * children recursively.
     */
    public ArrayList<OtaBaseContentDao> invisibleChildren = new ArrayList<>();

    /**
     * Writes this object to an in-memory byte stream with Java serialization and reads it back, so
     * the copy's lists and nested objects are new instances. Every object reachable from these
     * fields must be Serializable, or writeObject throws NotSerializableException, which is an
     * IOException.
     */
    public OtaBaseContentDao deepCopy() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (OtaBaseContentDao) ois.readObject();
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setPriceWon(String priceWon) {
        this.priceWon = priceWon;
    }

    public String getPriceWon() {
        return priceWon;
    }


    /**
     * Orders items by priceWon read as a whole number; in ascending order, blank or null prices
     * sort after all priced items.
     */
    public enum OrdenPrice implements Comparator<OtaBaseContentDao> {
        ByPriceWon {
            @Override
            public int compare(OtaBaseContentDao left, OtaBaseContentDao right) {
                // Trims the string and removes every comma before parsing, so " 12,000 " becomes
                // 12000. A null price, a decimal, non-numeric text or a value beyond int range
                // throws inside the try and leaves the price at 0.
                int leftPrice = 0;
                try {
                    leftPrice = Integer.valueOf(left.getPriceWon().trim().replace(",", ""));
                } catch (Exception ignored) {
                }

                int rightPrice = 0;
                try {
                    rightPrice = Integer.valueOf(right.getPriceWon().trim().replace(",", ""));
                } catch (Exception ignored) {
                }

                // Emptiness is checked on the raw strings, not on the parsed numbers. Null and ""
                // therefore sort last, while an unparsable non-empty price compares as 0. Example:
                // "5,000", "" and "abc" sort ascending as "abc", "5,000", then "".
                if (TextUtils.isEmpty(left.getPriceWon()) && TextUtils.isEmpty(right.getPriceWon())) {
                    return 0;
                }

                if (TextUtils.isEmpty(left.getPriceWon())) {
                    return 1;
                }

                if (TextUtils.isEmpty(right.getPriceWon())) {
                    return -1;
                }
                return Integer.compare(leftPrice, rightPrice);
            }
        };

        /**
         * Collections.reverseOrder flips the whole comparison, so in descending order the blank
         * prices come first, not last.
         */
        public Comparator<OtaBaseContentDao> des() {
            return Collections.reverseOrder(this);
        }

        public Comparator<OtaBaseContentDao> asc() {
            return this;
        }

        @Override
        public abstract int compare(OtaBaseContentDao left, OtaBaseContentDao right);
    }

    /**
     * Orders items by the created string using String.compareTo, which is chronological only when
     * every value uses the same zero-padded format; null values sort after all others in ascending
     * order.
     */
    public enum OrdenDate implements Comparator<OtaBaseContentDao> {
        ByDate {
            @Override
            public int compare(OtaBaseContentDao left, OtaBaseContentDao right) {
                // Only null is treated as missing here; an empty created string is compared
                // normally and, being shorter, sorts before every non-empty value.
                if (left.getCreated() == null && right.getCreated() == null) {
                    return 0;
                }

                if (left.getCreated() == null) {
                    return 1;
                }

                if (right.getCreated() == null) {
                    return -1;
                }
                return left.getCreated().compareTo(right.getCreated());
            }
        };

        /**
         * Reversing also moves null created values to the front.
         */
        public Comparator<OtaBaseContentDao> des() {
            return Collections.reverseOrder(this);
        }

        public Comparator<OtaBaseContentDao> asc() {
            return this;
        }

        @Override
        public abstract int compare(OtaBaseContentDao left, OtaBaseContentDao right);
    }
}
