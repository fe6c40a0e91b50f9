/*
 * Holds one bus line in a SubPathDao's busLane list: its id, number and type.
 */
package com.calvirio.eng.Network.Response.dao;

public class SubPathLaneDao {
    public int busID;
    public String busNo;
    public int type;
}
