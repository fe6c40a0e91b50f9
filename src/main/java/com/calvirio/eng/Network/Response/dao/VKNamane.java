package com.calvirio.eng.Network.Response.dao;

import j1.a_2;
import j1.c_2;

import java.util.ArrayList;

public class VKNamane {

    @a_2
    @c_2("result")
    public String result;

    /**
     * Starts as an empty list, so it is non-null until replaced.
     */
    @a_2
    @c_2("list")
    public ArrayList<NamaneCardDao> list = new ArrayList<NamaneCardDao>();
}
