package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

/**
 * Intro screen entry. timestamp and enabled are boxed and may be null, and unboxing a null throws.
 * introId is a primitive and reads 0 when unset.
 */
public class IntroItemDao {

    @a_2
    @c_2("introId")
    public int introId;

    @a_2
    @c_2("introTitle")
    public String introTitle;

    @a_2
    @c_2("introImage")
    public String introImage;

    @a_2
    @c_2("lang")
    public String lang;

    @a_2
    @c_2("timestamp")
    public Long timestamp;

    @a_2
    @c_2("creator")
    public String creator;

    @a_2
    @c_2("enabled")
    public Integer enabled;

    @a_2
    @c_2("modified")
    public String modified;

    @a_2
    @c_2("created")
    public String created;

    @a_2
    @c_2("modifier")
    public String modifier;

    public IntroItemDao() {
    }


}
