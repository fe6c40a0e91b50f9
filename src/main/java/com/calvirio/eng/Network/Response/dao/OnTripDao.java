/*
 * Holds one trip's inbound and outbound legs as plain strings plus an integer status, filled in by
 * code rather than by annotated JSON mapping.
 */
package com.calvirio.eng.Network.Response.dao;

public class OnTripDao {

    public String seq           = "";
    public String inDate        = "";
    public String outDate       = "";
    public String inDepart      = "";
    public String inDTime       = "";
    public String inArrive      = "";
    public String inATime       = "";
    public String outDepart     = "";
    public String outDTime      = "";
    public String outArrive     = "";
    public String outATime      = "";
    /**
     * Starts at -1 rather than the 0 an int field would otherwise hold.
     */
    public int    status        = -1;



    /**
     * Builds a readable dump of every string field in declaration order, each wrapped in single
     * quotes; because the strings default to "", an unset field prints as two quotes rather than
     * null.
     */
    @Override
    public String toString() {
        return "OnTripDao{" +
                "seq='" + seq + '\'' +
                ", inDate='" + inDate + '\'' +
                ", outDate='" + outDate + '\'' +
                ", inDepart='" + inDepart + '\'' +
                ", inDTime='" + inDTime + '\'' +
                ", inArrive='" + inArrive + '\'' +
                ", inATime='" + inATime + '\'' +
                ", outDepart='" + outDepart + '\'' +
                ", outDTime='" + outDTime + '\'' +
                ", outArrive='" + outArrive + '\'' +
                ", outATime='" + outATime + '\'' +
                '}';
    }
}
