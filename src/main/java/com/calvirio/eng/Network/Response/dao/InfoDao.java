/*
 * A plain holder of counts, distances, times, a payment figure and a mapObj text; it has no Gson
 * annotations, so other code assigns the fields directly.
 */
package com.calvirio.eng.Network.Response.dao;

public class InfoDao {

    public int busStationCount;
    public int busTransitCount;
    public String firstStartStation;
    public String lastEndStation;
    /**
     * The only fractional measure here; the other distance and time values are ints.
     */
    public double totalDistance;
    public int totalWalk;
    public int trafficDistance;
    public int subwayStationCount;
    public int subwayTransitCount;
    public int totalStationCount;
    public int totalWalkTime;
    public int payment;
    public int totalTime;

    public String mapObj;

}
