package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

/**
 * Every field starts as an empty string, so an unassigned value reads as "" rather than null.
 */
public class NamaneCardHistoryDao {

    @a_2
    @c_2("iapTrsNo")
    public String iapTrsNo = "";

    @a_2
    @c_2("iapAprvNo")
    public String iapAprvNo = "";

    @a_2
    @c_2("iapTrsStore")
    public String iapTrsStore = "";

    @a_2
    @c_2("iapTrsDate")
    public String iapTrsDate = "";

    @a_2
    @c_2("iapTrsAmount")
    public String iapTrsAmount = "";

    @a_2
    @c_2("iapTrsBallance")
    public String iapTrsBallance = "";

}
