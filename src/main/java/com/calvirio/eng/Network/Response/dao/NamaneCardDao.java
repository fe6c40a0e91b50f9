package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

import java.io.Serializable;

/**
 * Fields start as "", not null. No serialVersionUID is declared, so changing the fields breaks
 * reading copies serialized earlier.
 */
public class NamaneCardDao implements Serializable {

    @a_2
    @c_2("iapCdno")
    public String iapCdno = "";

    @a_2
    @c_2("iapCrdStcd")
    public String iapCrdStcd = "";

    @a_2
    @c_2("ipaCrdBallance")
    public String ipaCrdBallance = "";

    @a_2
    @c_2("ipaCrdName")
    public String ipaCrdName = "";

    //카드이미지 URL
    @a_2
    @c_2("ipaCrdImg")
    public String ipaCrdImg = "";

    //썸네일이미지 URL
    @a_2
    @c_2("ipaCrdThumb")
    public String ipaCrdThumb = "";

    @a_2
    @c_2("result_code")
    public String result_code = "";

}
