/*
 * Plain, unannotated holder for route search results. The start (SX, SY) and end (EX, EY)
 * coordinates are strings that stay null until set. errMsg starts empty, every counter starts at
 * 0, and both path lists start empty, so callers can iterate them without null checks.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.PathDao;
import com.calvirio.eng.Network.Response.dao.SubPathDao;

import java.util.ArrayList;

public class FindRouteData {
    public String EX;
    public String EY;
    public String SX;
    public String SY;
    public String errMsg = "";
    public int searchType = 0;
    public int pointDistance = 0;
    public int trainCount = 0;
    public int exBusCount = 0;
    public int outButsCount = 0;
    public int airCount = 0;
    public int busCount = 0;
    public int subwayCount = 0;
    public int subwayBusCount = 0;
    public int outTrafficCheck = 0;
    public ArrayList<PathDao> path = new ArrayList<>();
    public ArrayList<SubPathDao> path2 = new ArrayList<>();
}
