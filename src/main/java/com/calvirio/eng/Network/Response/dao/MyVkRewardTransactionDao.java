package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

public class MyVkRewardTransactionDao {

    /*
    catid	거래순번
    transactionType	거래종류
    transactionDate	거래일시
    storeName	가맹점명
    transactionAmount	거래금액
    authNum	승인번호
     */

    @a_2
    @c_2("catid")
    public String catid;

    @a_2
    @c_2("transactionType")
    public String transactionType;

    @a_2
    @c_2("transactionDate")
    public String transactionDate;

    @a_2
    @c_2("storeName")
    public String storeName;

    /**
     * The amount is held as a String, so arithmetic or numeric sorting needs parsing first.
     */
    @a_2
    @c_2("transactionAmount")
    public String transactionAmount;

    @a_2
    @c_2("authNum")
    public String authNum;


}
