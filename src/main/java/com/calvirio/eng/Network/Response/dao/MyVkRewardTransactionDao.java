/*
 * Maps one transaction entry from a JSON response onto six public String fields through Gson. Even
 * the amount is a String, so a JSON number arrives as its text (1500 becomes "1500") and must be
 * parsed before any arithmetic.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyVkRewardTransactionDao {

    /*
    catid	거래순번
    transactionType	거래종류
    transactionDate	거래일시
    storeName	가맹점명
    transactionAmount	거래금액
    authNum	승인번호
     */

    @Expose
    @SerializedName("catid")
    public String catid;

    @Expose
    @SerializedName("transactionType")
    public String transactionType;

    @Expose
    @SerializedName("transactionDate")
    public String transactionDate;

    @Expose
    @SerializedName("storeName")
    public String storeName;

    @Expose
    @SerializedName("transactionAmount")
    public String transactionAmount;

    @Expose
    @SerializedName("authNum")
    public String authNum;


}
