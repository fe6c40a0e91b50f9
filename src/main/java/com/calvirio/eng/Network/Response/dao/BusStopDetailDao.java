/*
 * Plain holder for one bus row with no Gson annotations. isLast is set to false explicitly, and
 * isHeader takes Java's default of false.
 */
package com.calvirio.eng.Network.Response.dao;

public class BusStopDetailDao
{
    public String busEndPoint;
    public String busStartPoint;
    public String busNo;
    public String busFirstTime;
    public String busLastTime;
    public String type;
    public boolean isLast = false;
    public boolean isHeader;

}
