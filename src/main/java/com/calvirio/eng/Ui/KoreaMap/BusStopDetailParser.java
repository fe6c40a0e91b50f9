/*
 * Turns JSON answers from the transit service into the app's response objects: parse builds the
 * rows of one bus stop's screen, and parseRoute builds a route search result. parse groups lines
 * by type in a sorted map and then flattens the groups into header and line rows. parseRoute walks
 * each path and its legs, handing each path's info object to parseInfo and each leg object to
 * parseSubPath. All methods are static and keep no state between calls, and missing fields fall
 * back to zero, an empty string or a given default through the opt getters.
 */
package com.calvirio.eng.Ui.KoreaMap;

import com.calvirio.eng.Network.Response.BusStopDetailData;
import com.calvirio.eng.Network.Response.FindRouteData;
import com.calvirio.eng.Network.Response.dao.BusStopDetailDao;
import com.calvirio.eng.Network.Response.dao.InfoDao;
import com.calvirio.eng.Network.Response.dao.PathDao;
import com.calvirio.eng.Network.Response.dao.SubPathDao;
import com.calvirio.eng.Network.Response.dao.SubPathLaneDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the transit service's JSON (the public-transport answers the server relays): the lines of
 * one bus stop, and the routes between two points.
 */
public class BusStopDetailParser {

    /** Traffic types of a route leg. */
    public static final int TRAFFIC_SUBWAY = 1;
    public static final int TRAFFIC_BUS = 2;
    public static final int TRAFFIC_WALK = 3;
    /**
     * TRAFFIC_TRAIN through TRAFFIC_AIR (4 to 7) form the range that parseRoute copies into path2.
     * They must stay consecutive and below 8, the length of its per-type counter array.
     */
    public static final int TRAFFIC_TRAIN = 4;
    public static final int TRAFFIC_EXPRESS_BUS = 5;
    public static final int TRAFFIC_INTERCITY_BUS = 6;
    public static final int TRAFFIC_AIR = 7;

    /**
     * The class has only static methods and is never instantiated.
     */
    private BusStopDetailParser() {
    }

    /**
     * {"result": {"stationName", "arsID", "lane": [{"busNo", "type", "busStartPoint", "busEndPoint",
     * "busFirstTime", "busLastTime"}]}} as rows for the stop screen: first a header for the stop
     * (type "-1"), then per bus type, in ascending type order, a header row followed by its lines,
     * the last of which is marked isLast. count is the number of lines; null when the JSON holds no
     * result.
     */
    public static BusStopDetailData parse(String stationName, JSONObject json) {
        // optJSONObject gives null both when the key is absent and when it holds a non-object, so
        // either case returns null rather than an empty stop.
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return null;
        }
        BusStopDetailData data = new BusStopDetailData();
        // The stop counts as found as soon as a result object exists, even if it has no lanes.
        data.result = "Y";
        String name = result.optString("stationName", "");
        // The name from the JSON wins, and the caller's name is used only when the JSON name is
        // missing or empty.
        data.stationName = name.isEmpty() ? stationName : name;
        data.arsId = result.optString("arsID", "");

        // TreeMap keeps the groups in numeric type order, so type 2 comes before type 11. A string
        // key would sort 11 first. A lane without a type falls into group 0.
        Map<Integer, List<BusStopDetailDao>> byType = new TreeMap<>();
        JSONArray lanes = result.optJSONArray("lane");
        if (lanes != null) {
            for (int i = 0; i < lanes.length(); i++) {
                JSONObject lane = lanes.optJSONObject(i);
                if (lane == null) {
                    continue;
                }
                BusStopDetailDao bus = new BusStopDetailDao();
                // The row keeps its type as a string while the map key stays an int; a missing
                // type gives "0".
                bus.type = String.valueOf(lane.optInt("type"));
                bus.busNo = lane.optString("busNo", "");
                bus.busStartPoint = lane.optString("busStartPoint", "");
                bus.busEndPoint = lane.optString("busEndPoint", "");
                bus.busFirstTime = lane.optString("busFirstTime", "");
                bus.busLastTime = lane.optString("busLastTime", "");
                bus.isHeader = false;
                List<BusStopDetailDao> group = byType.get(lane.optInt("type"));
                if (group == null) {
                    group = new ArrayList<>();
                    byType.put(lane.optInt("type"), group);
                }
                group.add(bus);
                // count adds one for each lane object read, across all groups, and leaves out
                // header rows.
                data.count++;
            }
        }

        // The stop header goes first even when no lane was read, so busList always holds at least
        // this row.
        BusStopDetailDao stop = new BusStopDetailDao();
        stop.type = "-1";
        stop.isHeader = true;
        data.busList.add(stop);
        // For example, lanes of types 11, 3, 3 give: the stop header, header 3, two type-3 lines
        // with the second marked isLast, header 11, and its one line marked isLast.
        for (Map.Entry<Integer, List<BusStopDetailDao>> group : byType.entrySet()) {
            BusStopDetailDao header = new BusStopDetailDao();
            header.type = String.valueOf(group.getKey());
            header.isHeader = true;
            data.busList.add(header);
            // A group is only created when a line is added to it, so size() - 1 is never negative.
            group.getValue().get(group.getValue().size() - 1).isLast = true;
            data.busList.addAll(group.getValue());
        }
        return data;
    }

    /**
     * {"result": {"searchType", "pointDistance", "outTrafficCheck", counts, "path": [{"pathType",
     * "info": {...}, "subPath": [...]}]}} or {"error": {"msg"}}. Search type 0 (within a city)
     * keeps every path with its legs in path; search type 1 (between cities) also lists each
     * train, express bus, intercity bus or flight leg in path2, its index counted per traffic type.
     * Counts missing from the JSON are counted from the paths.
     */
    public static FindRouteData parseRoute(JSONObject json) {
        // The object is returned even on error or without a result, so callers test path and path2
        // for emptiness rather than for null.
        FindRouteData data = new FindRouteData();
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            // Reads msg and falls back to message. errMsg stays unset without an error object and
            // is kept even when a result follows.
            data.errMsg = error.optString("msg", error.optString("message", ""));
        }
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return data;
        }
        data.searchType = result.optInt("searchType");
        data.pointDistance = result.optInt("pointDistance");
        data.outTrafficCheck = result.optInt("outTrafficCheck");

        JSONArray paths = result.optJSONArray("path");
        // pathTypeCount is indexed by pathType 1 to 3, and slot 0 stays unused. legTypeCount is
        // sized for traffic types 0 to 7, but only 4 to 7 are counted.
        int[] pathTypeCount = new int[4];
        int[] legTypeCount = new int[8];
        if (paths != null) {
            for (int i = 0; i < paths.length(); i++) {
                JSONObject p = paths.optJSONObject(i);
                if (p == null) {
                    continue;
                }
                PathDao path = new PathDao();
                // index is the position in the JSON array, so a skipped non-object entry leaves a
                // gap in the indexes.
                path.index = i;
                path.pathType = p.optInt("pathType");
                if (path.pathType >= 1 && path.pathType <= 3) {
                    pathTypeCount[path.pathType]++;
                }
                path.info = parseInfo(p.optJSONObject("info"));
                JSONArray legs = p.optJSONArray("subPath");
                if (legs != null) {
                    for (int j = 0; j < legs.length(); j++) {
                        JSONObject leg = legs.optJSONObject(j);
                        if (leg == null) {
                            continue;
                        }
                        SubPathDao sub = parseSubPath(leg);
                        sub.index = j;
                        path.subPath.add(sub);
                        // A leg of type 4 to 7 stays in path.subPath and is also parsed a second
                        // time into a separate object for data.path2, so the two copies can hold
                        // different index values. This happens for every searchType.
                        if (sub.trafficType >= TRAFFIC_TRAIN && sub.trafficType <= TRAFFIC_AIR) {
                            SubPathDao intercity = parseSubPath(leg);
                            // The path2 index counts per traffic type across all paths. For
                            // example, a train leg in path 0 and another in path 1 get 0 and 1,
                            // while an air leg in between still gets 0.
                            intercity.index = legTypeCount[sub.trafficType]++;
                            data.path2.add(intercity);
                        }
                    }
                }
                data.path.add(path);
            }
        }
        // optInt takes the JSON value when it is present and numeric, otherwise the loop's count.
        // For example, with no subwayCount and two paths of pathType 1, subwayCount is 2.
        data.subwayCount = result.optInt("subwayCount", pathTypeCount[1]);
        data.busCount = result.optInt("busCount", pathTypeCount[2]);
        data.subwayBusCount = result.optInt("subwayBusCount", pathTypeCount[3]);
        data.trainCount = result.optInt("trainCount", legTypeCount[TRAFFIC_TRAIN]);
        data.exBusCount = result.optInt("exBusCount", legTypeCount[TRAFFIC_EXPRESS_BUS]);
        data.outButsCount = result.optInt("outBusCount", legTypeCount[TRAFFIC_INTERCITY_BUS]);
        data.airCount = result.optInt("airCount", legTypeCount[TRAFFIC_AIR]);
        return data;
    }

    /**
     * A null info object gives an empty InfoDao rather than null, so path.info can be read without
     * a check.
     */
    private static InfoDao parseInfo(JSONObject json) {
        InfoDao info = new InfoDao();
        if (json == null) {
            return info;
        }
        info.busStationCount = json.optInt("busStationCount");
        info.busTransitCount = json.optInt("busTransitCount");
        info.firstStartStation = json.optString("firstStartStation", "");
        info.lastEndStation = json.optString("lastEndStation", "");
        // totalDistance is read as a double, unlike the other distances, which are ints.
        info.totalDistance = json.optDouble("totalDistance", 0);
        info.totalWalk = json.optInt("totalWalk");
        info.trafficDistance = json.optInt("trafficDistance");
        info.subwayStationCount = json.optInt("subwayStationCount");
        info.subwayTransitCount = json.optInt("subwayTransitCount");
        info.totalStationCount = json.optInt("totalStationCount");
        info.totalWalkTime = json.optInt("totalWalkTime");
        info.payment = json.optInt("payment");
        info.totalTime = json.optInt("totalTime");
        info.mapObj = json.optString("mapObj", "");
        return info;
    }

    private static SubPathDao parseSubPath(JSONObject json) {
        SubPathDao sub = new SubPathDao();
        sub.trafficType = json.optInt("trafficType");
        sub.type = sub.trafficType;
        sub.distance = json.optInt("distance");
        sub.sectionTime = json.optInt("sectionTime");
        // time falls back to sectionTime when the leg has no time field.
        sub.time = json.optInt("time", sub.sectionTime);
        sub.stationCount = json.optInt("stationCount");
        sub.startName = json.optString("startName", "");
        sub.startX = json.optDouble("startX", 0);
        sub.startY = json.optDouble("startY", 0);
        sub.startId = json.optInt("startID");
        sub.endName = json.optString("endName", "");
        sub.endX = json.optDouble("endX", 0);
        sub.endY = json.optDouble("endY", 0);
        sub.endId = json.optInt("endID");
        sub.way = json.optString("way", "");
        sub.endExitNo = json.optString("endExitNo", "");
        sub.endExitX = json.optDouble("endExitX", 0);
        sub.endExitY = json.optDouble("endExitY", 0);
        sub.payment = json.optInt("payment");
        sub.trainType = json.optString("trainType", "");
        sub.trainCode = json.optInt("trainCode");
        // name falls back to trainType. For a subway leg it may then be replaced by the first
        // lane's name.
        sub.name = json.optString("name", sub.trainType);
        JSONArray lanes = json.optJSONArray("lane");
        if (lanes != null) {
            for (int i = 0; i < lanes.length(); i++) {
                JSONObject lane = lanes.optJSONObject(i);
                if (lane == null) {
                    continue;
                }
                // A subway leg takes only the name and codes of lane 0, and its other lanes are
                // ignored. Every other traffic type, walking included, adds each lane object as a
                // bus entry.
                if (sub.trafficType == TRAFFIC_SUBWAY) {
                    // i is the array position, so if entry 0 is not an object these fields are
                    // never filled from a later lane.
                    if (i == 0) {
                        sub.name = lane.optString("name", sub.name);
                        sub.subwayCode = lane.optInt("subwayCode");
                        sub.subwayCityCode = lane.optInt("subwayCityCode");
                    }
                } else {
                    SubPathLaneDao bus = new SubPathLaneDao();
                    bus.busNo = lane.optString("busNo", "");
                    bus.busID = lane.optInt("busID");
                    bus.type = lane.optInt("type");
                    sub.busLane.add(bus);
                    // busNo and busID sum up the leg with its first lane, under the same
                    // array-position rule.
                    if (i == 0) {
                        sub.busNo = bus.busNo;
                        sub.busID = bus.busID;
                    }
                }
            }
        }
        return sub;
    }
}
