/*
 * One flat record that takes intro details for every content type. Gson fills only the keys
 * present in the JSON, so most fields stay null for any given entry. Several concepts appear more
 * than once under different key suffixes, such as parking, parkingculture, parkingfood and
 * parkinglodging, and each suffix is a separate field. Every value is a String, including times,
 * dates, counts, fees and flags, so display code can show them directly but must parse them for
 * any calculation or comparison.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailIntroList
{
    /**
     * The unsuffixed group starts here. Code choosing a field for a content type must know which
     * key that type's JSON actually uses.
     */
    @SerializedName("heritage1")
    @Expose
    public String heritage1;

    @SerializedName("infocenter")
    @Expose
    public String infocenter;

    @SerializedName("opendate")
    @Expose
    public String opendate;

    @SerializedName("opentime")
    @Expose
    public String opentime;

    @SerializedName("restdate")
    @Expose
    public String restdate;

    @SerializedName("expguide")
    @Expose
    public String expguide;

    /**
     * expagerange and accomcount are text. A value such as "20" must be parsed before numeric use,
     * and non-numeric text makes Integer.parseInt throw.
     */
    @SerializedName("expagerange")
    @Expose
    public String expagerange;

    @SerializedName("accomcount")
    @Expose
    public String accomcount;

    @SerializedName("useseason")
    @Expose
    public String useseason;

    @SerializedName("usetime")
    @Expose
    public String usetime;

    @SerializedName("usefee")
    @Expose
    public String usefee;

    @SerializedName("spendtime")
    @Expose
    public String spendtime;

    @SerializedName("parking")
    @Expose
    public String parking;

    @SerializedName("restroom")
    @Expose
    public String restroom;

    /**
     * Keys ending in culture repeat restdate, parking, infocenter, accomcount and usetime as
     * separate fields. Reading the unsuffixed field instead gives null whenever only the suffixed
     * key was sent.
     */
    @SerializedName("restdateculture")
    @Expose
    public String restdateculture;

    @SerializedName("parkingculture")
    @Expose
    public String parkingculture;

    @SerializedName("infocenterculture")
    @Expose
    public String infocenterculture;

    @SerializedName("accomcountculture")
    @Expose
    public String accomcountculture;

    @SerializedName("usetimeculture")
    @Expose
    public String usetimeculture;

    /**
     * Keys ending in food form the next group, alongside firstmenu, treatmenu and smoking, which
     * have no suffix.
     */
    @SerializedName("restdatefood")
    @Expose
    public String restdatefood;

    @SerializedName("firstmenu")
    @Expose
    public String firstmenu;

    @SerializedName("treatmenu")
    @Expose
    public String treatmenu;

    @SerializedName("smoking")
    @Expose
    public String smoking;

    @SerializedName("opentimefood")
    @Expose
    public String opentimefood;

    @SerializedName("scalefood")
    @Expose
    public String scalefood;

    @SerializedName("parkingfood")
    @Expose
    public String parkingfood;

    @SerializedName("infocenterfood")
    @Expose
    public String infocenterfood;

    @SerializedName("opendatefood")
    @Expose
    public String opendatefood;

    @SerializedName("reservationfood")
    @Expose
    public String reservationfood;

    @SerializedName("reservationurl")
    @Expose
    public String reservationurl;

    @SerializedName("discountinfofestival")
    @Expose
    public String discountinfofestival;

    /**
     * Both event dates are unparsed Strings. Ordering them needs parsing, because text comparison
     * only works when both share one fixed-width format.
     */
    @SerializedName("eventenddate")
    @Expose
    public String eventenddate;

    @SerializedName("eventstartdate")
    @Expose
    public String eventstartdate;

    @SerializedName("placeinfo")
    @Expose
    public String placeinfo;

    @SerializedName("spendtimefestival")
    @Expose
    public String spendtimefestival;

    @SerializedName("sponsor1")
    @Expose
    public String sponsor1;

    @SerializedName("sponsor1tel")
    @Expose
    public String sponsor1tel;

    @SerializedName("sponsor2")
    @Expose
    public String sponsor2;

    @SerializedName("sponsor2tel")
    @Expose
    public String sponsor2tel;

    @SerializedName("subevent")
    @Expose
    public String subevent;

    @SerializedName("usetimefestival")
    @Expose
    public String usetimefestival;

    /**
     * contentid, contenttypeid and lang sit among the detail keys but are plain Strings like the
     * rest, so comparing contenttypeid to a number needs parsing.
     */
    @SerializedName("contentid")
    @Expose
    public String contentid;

    @SerializedName("contenttypeid")
    @Expose
    public String contenttypeid;

    @SerializedName("lang")
    @Expose
    public String lang;

    @SerializedName("eventhomepage")
    @Expose
    public String eventhomepage;

    @SerializedName("eventplace")
    @Expose
    public String eventplace;

    @SerializedName("agelimit")
    @Expose
    public String agelimit;

    @SerializedName("bookingplace")
    @Expose
    public String bookingplace;

    /**
     * Keys ending in leports form another group, again repeating infocenter, parking, restdate,
     * usefee, usetime, accomcount and expagerange as distinct fields.
     */
    @SerializedName("infocenterleports")
    @Expose
    public String infocenterleports;

    @SerializedName("parkingleports")
    @Expose
    public String parkingleports;

    @SerializedName("reservation")
    @Expose
    public String reservation;

    @SerializedName("restdateleports")
    @Expose
    public String restdateleports;

    @SerializedName("scaleleports")
    @Expose
    public String scaleleports;

    @SerializedName("usefeeleports")
    @Expose
    public String usefeeleports;

    @SerializedName("usetimeleports")
    @Expose
    public String usetimeleports;

    @SerializedName("accomcountleports")
    @Expose
    public String accomcountleports;

    @SerializedName("expagerangeleports")
    @Expose
    public String expagerangeleports;

    @SerializedName("parkingfeeleports")
    @Expose
    public String parkingfeeleports;

    /**
     * Keys ending in traffic form another group; two more traffic keys, mainroute and
     * operationtimetraffic, appear near the end.
     */
    @SerializedName("infocentertraffic")
    @Expose
    public String infocentertraffic;

    @SerializedName("parkingtraffic")
    @Expose
    public String parkingtraffic;

    @SerializedName("chkcreditcardtraffic")
    @Expose
    public String chkcreditcardtraffic;

    @SerializedName("restroomtraffic")
    @Expose
    public String restroomtraffic;

    /**
     * scale and seat have no suffix, while scalefood, scaleleports, scaleshopping and scalelodging
     * are separate fields, so each scale value lands only in the field matching its key.
     */
    @SerializedName("scale")
    @Expose
    public String scale;

    @SerializedName("seat")
    @Expose
    public String seat;

    @SerializedName("hanok")
    @Expose
    public String hanok;

    @SerializedName("foreignerinfocenter")
    @Expose
    public String foreignerinfocenter;

    /**
     * The shopping keys are split: parkingshopping, scaleshopping and infocentershopping are here,
     * and restdateshopping, shopguide and opendateshopping come further down.
     */
    @SerializedName("parkingshopping")
    @Expose
    public String parkingshopping;

    @SerializedName("scaleshopping")
    @Expose
    public String scaleshopping;

    @SerializedName("infocentershopping")
    @Expose
    public String infocentershopping;

    /**
     * Keys ending in lodging start here, mixed with unsuffixed keys such as roomtype, roomcount,
     * checkintime and checkouttime.
     */
    @SerializedName("reservationlodging")
    @Expose
    public String reservationlodging;

    @SerializedName("subfacility")
    @Expose
    public String subfacility;

    @SerializedName("roomtype")
    @Expose
    public String roomtype;

    @SerializedName("scalelodging")
    @Expose
    public String scalelodging;

    @SerializedName("roomcount")
    @Expose
    public String roomcount;

    @SerializedName("goodstay")
    @Expose
    public String goodstay;

    @SerializedName("accomcountlodging")
    @Expose
    public String accomcountlodging;

    /**
     * Check-in and check-out times are free text; nothing here parses them into a time value.
     */
    @SerializedName("checkintime")
    @Expose
    public String checkintime;

    @SerializedName("infocenterlodging")
    @Expose
    public String infocenterlodging;

    @SerializedName("checkouttime")
    @Expose
    public String checkouttime;

    @SerializedName("chkcooking")
    @Expose
    public String chkcooking;

    @SerializedName("parkinglodging")
    @Expose
    public String parkinglodging;

    @SerializedName("restdateshopping")
    @Expose
    public String restdateshopping;

    @SerializedName("shopguide")
    @Expose
    public String shopguide;

    @SerializedName("opendateshopping")
    @Expose
    public String opendateshopping;

    /**
     * benikia, saleitem, fairday and foodplace have no suffix and keep their JSON names as field
     * names.
     */
    @SerializedName("benikia")
    @Expose
    public String benikia;

    @SerializedName("saleitem")
    @Expose
    public String saleitem;

    @SerializedName("fairday")
    @Expose
    public String fairday;

    @SerializedName("foodplace")
    @Expose
    public String foodplace;

    /**
     * parkingfee has no suffix, and parkingfeeleports is a separate field, so a fee sent under one
     * key never fills the other.
     */
    @SerializedName("parkingfee")
    @Expose
    public String parkingfee;

    @SerializedName("mainroute")
    @Expose
    public String mainroute;

    @SerializedName("operationtimetraffic")
    @Expose
    public String operationtimetraffic;

    @SerializedName("playtime")
    @Expose
    public String playtime;

    @SerializedName("shipinfo")
    @Expose
    public String shipinfo;

    @SerializedName("pickup")
    @Expose
    public String pickup;

    /**
     * disablefacility through openperiod close the record; like every field here, they are null
     * when their keys are missing.
     */
    @SerializedName("disablefacility")
    @Expose
    public String disablefacility;

    @SerializedName("conven")
    @Expose
    public String conven;

    @SerializedName("program")
    @Expose
    public String program;

    @SerializedName("openperiod")
    @Expose
    public String openperiod;

}
