/*
 * A plain holder for an address, name and phone text; it has no Gson annotations, so other code
 * fills it directly.
 */
package com.calvirio.eng.Network.Response.dao;

public class EmbassyDao {

    public String addr;
    public String name;
    public String phone;
}
