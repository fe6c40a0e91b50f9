/*
 * Holds one leg of a transit route as plain public fields with no Gson annotations. busLane
 * collects the SubPathLaneDao entries for that leg.
 */
package com.calvirio.eng.Network.Response.dao;

import java.util.ArrayList;

public class SubPathDao {
    public int type;
    public String name;
    public int startId;
    public String startName;
    public double startX;
    public double startY;
    public int endId;
    public String endName;
    public double endX;
    public double endY;
    public String way;
    public int busID;

    public int index = 0;

    public int stationCount;
    /**
     * Starts as an empty list, so entries can be added without a null check.
     */
    public ArrayList<SubPathLaneDao> busLane = new ArrayList<>();
    public String busNo;
    public int subwayCityCode;  // 시/도코드
    public int subwayCode;      // 노선코드
    public int time;
    public String trainType;
    public int payment;
    public String endExitNo;
    public double endExitX;
    public double endExitY;
    public int trafficType;
    public int distance;
    public int sectionTime;
    public int trainCode;
}
