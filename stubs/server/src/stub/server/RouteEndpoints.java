/*
 * Stand-in for the app's server (part of stubs/server): public transport, answered in the transit
 * service's JSON that the app relays (Ui.KoreaMap.BusStopDetailParser reads it) - the lines of a
 * bus stop, and routes between two points found on the seed's subway and bus lines (within a
 * city, at most one transfer) or on its intercity services (trains, express and intercity buses,
 * flights).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RouteEndpoints {
    static final int SUBWAY = 1;
    static final int BUS = 2;
    static final int WALK = 3;
    /** Metres per minute: walking 4 km/h, subway and bus at their average speeds with stops. */
    private static final double WALK_SPEED = 67;
    private static final double SUBWAY_SPEED = 600;
    private static final double BUS_SPEED = 300;
    /** Minutes lost at each stop and at a transfer. */
    private static final double STOP_MINUTES = 0.5;
    private static final double TRANSFER_MINUTES = 3;
    private static final double MAX_WALK = 1000;
    /** Walking minutes count this much extra when routes are compared (people prefer to ride). */
    private static final double WALK_PENALTY = 0.5;
    private static final double MAX_TRANSFER_WALK = 400;
    /** Closer than this the service answers "walk"; farther than CITY_RANGE it looks for intercity services. */
    private static final double TOO_CLOSE = 700;
    private static final double CITY_RANGE = 50000;
    private static final double TERMINAL_RANGE = 50000;
    private static final int ROUTES_PER_TYPE = 3;

    private RouteEndpoints() {
    }

    static void register(Map<String, StubServer.Handler> api, Store s) {
        api.put("RouteApi/searchRoute", r -> searchRoute(s, r));
        api.put("ApiClient/getBusStopDetail", r -> busStop(s, r));
    }

    /** {"result": {stationName, stationID, arsID, x, y, lane: [...]}} of the stop asked for, or {"error": {msg}}. */
    private static JsonObject busStop(Store s, Req r) {
        String id = r.get("stationId"), ars = r.get("arsId"), name = r.get("stationName");
        for (JsonObject stop : J.list(s.transit, "busStops")) {
            boolean byId = (!id.isEmpty() && id.equals(J.s(stop, "stationId"))) || (!ars.isEmpty() && ars.equals(J.s(stop, "arsId")));
            boolean byName = id.isEmpty() && ars.isEmpty() && !name.isEmpty() && name.equalsIgnoreCase(J.s(stop, "stationName"));
            if (!byId && !byName) {
                continue;
            }
            JsonArray lanes = new JsonArray();
            for (JsonObject bus : J.list(stop, "buses")) {
                JsonObject lane = J.pick(bus, "busNo", "busStartPoint", "busEndPoint", "busFirstTime", "busLastTime");
                lane.addProperty("type", J.i(bus, "type", 0));
                for (JsonObject route : J.list(s.transit, "busRoutes")) {
                    if (J.s(route, "busNo").equals(J.s(bus, "busNo"))) {
                        lane.addProperty("busID", J.i(route, "busID", 0));
                    }
                }
                lanes.add(lane);
            }
            return J.o("result", J.o("stationName", J.s(stop, "stationName"), "stationID", J.s(stop, "stationId"), "arsID", J.s(stop, "arsId"),
                    "x", J.s(stop, "mapx"), "y", J.s(stop, "mapy"), "lane", lanes));
        }
        return error("-98", "No such bus stop.");
    }

    private static JsonObject error(String code, String message) {
        return J.o("error", J.o("code", code, "msg", message));
    }

    // route search

    private static final class Stop {
        final String name;
        final double x;
        final double y;
        final int id;

        Stop(JsonArray seed, int id) {
            name = seed.get(0).getAsString();
            x = seed.get(1).getAsDouble();
            y = seed.get(2).getAsDouble();
            this.id = id;
        }
    }

    /** A subway line or a bus route: its stops in order. */
    private static final class Line {
        final int traffic;
        final JsonObject lane;
        final String key;
        final List<Stop> stops = new ArrayList<>();

        Line(int traffic, String key, JsonObject lane) {
            this.traffic = traffic;
            this.key = key;
            this.lane = lane;
        }
    }

    /** A ride on a line from stop index from to stop index to (either direction). */
    private static final class Ride {
        final Line line;
        final int from;
        final int to;
        final double metres;
        final double minutes;

        Ride(Line line, int from, int to) {
            this.line = line;
            this.from = from;
            this.to = to;
            double metres = 0;
            int step = to > from ? 1 : -1;
            for (int i = from; i != to; i += step) {
                metres += distance(line.stops.get(i), line.stops.get(i + step));
            }
            this.metres = metres;
            int stations = Math.abs(to - from);
            minutes = metres / (line.traffic == SUBWAY ? SUBWAY_SPEED : BUS_SPEED) + stations * STOP_MINUTES;
        }

        Stop start() {
            return line.stops.get(from);
        }

        Stop end() {
            return line.stops.get(to);
        }
    }

    /** One or two rides with the walks before, between and after them. */
    private static final class Journey {
        final List<Ride> rides = new ArrayList<>();
        final List<Double> walks = new ArrayList<>();
        double minutes;
        /** minutes with walking weighed more: what routes are compared by */
        double cost;

        String key() {
            StringBuilder key = new StringBuilder();
            for (Ride ride : rides) {
                key.append(ride.line.key).append('|');
            }
            return key.toString();
        }

        int pathType() {
            boolean subway = false, bus = false;
            for (Ride ride : rides) {
                subway |= ride.line.traffic == SUBWAY;
                bus |= ride.line.traffic == BUS;
            }
            return subway && bus ? 3 : subway ? 1 : 2;
        }
    }

    private static List<Line> lines(Store s) {
        Map<String, String> lineNames = new LinkedHashMap<>();
        for (JsonObject mark : J.list(s.transit, "subwayLines")) {
            lineNames.put(J.s(mark, "lineCode"), J.s(mark, "lineName"));
        }
        List<Line> lines = new ArrayList<>();
        for (JsonObject seed : J.list(s.transit, "subwayRoutes")) {
            int code = J.i(seed, "lineCode", 0);
            Line line = new Line(SUBWAY, "S" + code, J.o("name", lineNames.getOrDefault(String.valueOf(code), String.valueOf(code)),
                    "subwayCode", code, "subwayCityCode", J.i(seed, "cityCode", 0)));
            addStops(line, seed, code);
            lines.add(line);
        }
        for (JsonObject seed : J.list(s.transit, "busRoutes")) {
            int busId = J.i(seed, "busID", 0);
            Line line = new Line(BUS, "B" + busId, J.o("busNo", J.s(seed, "busNo"), "type", J.i(seed, "type", 0), "busID", busId));
            addStops(line, seed, busId);
            lines.add(line);
        }
        return lines;
    }

    private static void addStops(Line line, JsonObject seed, int code) {
        int index = 0;
        for (JsonElement stop : seed.getAsJsonArray("stops")) {
            line.stops.add(new Stop(stop.getAsJsonArray(), code * 100 + index++));
        }
    }

    private static double distance(Stop a, Stop b) {
        return J.metres(a.x, a.y, b.x, b.y);
    }

    /** SX, SY to EX, EY: within a city on its lines, else on intercity services. */
    private static JsonObject searchRoute(Store s, Req r) {
        double sx = r.getDouble("SX", Double.NaN), sy = r.getDouble("SY", Double.NaN);
        double ex = r.getDouble("EX", Double.NaN), ey = r.getDouble("EY", Double.NaN);
        if (Double.isNaN(sx) || Double.isNaN(sy) || Double.isNaN(ex) || Double.isNaN(ey)) {
            return error("-99", "SX, SY, EX and EY are needed.");
        }
        double pointDistance = J.metres(sx, sy, ex, ey);
        if (pointDistance < TOO_CLOSE) {
            return error("-98", "The start and the end are within " + (int) TOO_CLOSE + " m of each other: walk.");
        }
        if (pointDistance > CITY_RANGE) {
            return intercity(s, sx, sy, ex, ey, pointDistance);
        }
        List<Journey> journeys = journeys(lines(s), sx, sy, ex, ey);
        if (journeys.isEmpty()) {
            return error("-98", "No public transport route between these places.");
        }
        int[] counts = new int[4];
        JsonArray paths = new JsonArray();
        for (Journey journey : journeys) {
            counts[journey.pathType()]++;
            paths.add(path(journey, sx, sy, ex, ey));
        }
        return J.o("result", J.o("searchType", 0, "outTrafficCheck", 0, "pointDistance", (int) Math.round(pointDistance),
                "subwayCount", counts[1], "busCount", counts[2], "subwayBusCount", counts[3], "path", paths));
    }

    /**
     * The best journey per line (or pair of lines), cheapest first; left out: those much worse than
     * the best, transfers no better than a direct ride, and more than ROUTES_PER_TYPE per path type.
     */
    private static List<Journey> journeys(List<Line> lines, double sx, double sy, double ex, double ey) {
        Map<String, Journey> best = new LinkedHashMap<>();
        for (Line first : lines) {
            for (int a = 0; a < first.stops.size(); a++) {
                double walkIn = J.metres(sx, sy, first.stops.get(a).x, first.stops.get(a).y);
                if (walkIn > MAX_WALK) {
                    continue;
                }
                for (int b = 0; b < first.stops.size(); b++) {
                    if (b == a) {
                        continue;
                    }
                    Ride ride = new Ride(first, a, b);
                    double walkOut = J.metres(ride.end().x, ride.end().y, ex, ey);
                    if (walkOut <= MAX_WALK) {
                        keep(best, journey(walkIn, ride, 0, null, walkOut));
                    }
                    for (Line second : lines) {
                        if (second == first) {
                            continue;
                        }
                        for (int c = 0; c < second.stops.size(); c++) {
                            double transfer = distance(ride.end(), second.stops.get(c));
                            if (transfer > MAX_TRANSFER_WALK) {
                                continue;
                            }
                            for (int d = 0; d < second.stops.size(); d++) {
                                double last = J.metres(second.stops.get(d).x, second.stops.get(d).y, ex, ey);
                                if (d != c && last <= MAX_WALK) {
                                    keep(best, journey(walkIn, ride, transfer, new Ride(second, c, d), last));
                                }
                            }
                        }
                    }
                }
            }
        }
        List<Journey> all = new ArrayList<>(best.values());
        all.sort(Comparator.comparingDouble(j -> j.cost));
        double bestDirect = Double.MAX_VALUE;
        for (Journey j : all) {
            if (j.rides.size() == 1) {
                bestDirect = Math.min(bestDirect, j.cost);
            }
        }
        List<Journey> out = new ArrayList<>();
        int[] perType = new int[4];
        for (Journey j : all) {
            boolean dominated = j.rides.size() == 2 && bestDirect <= j.cost;
            if (!dominated && j.cost <= all.get(0).cost * 1.3 + 5 && perType[j.pathType()] < ROUTES_PER_TYPE) {
                perType[j.pathType()]++;
                out.add(j);
            }
        }
        return out;
    }

    private static Journey journey(double walkIn, Ride first, double transfer, Ride second, double walkOut) {
        Journey j = new Journey();
        j.rides.add(first);
        j.walks.add(walkIn);
        j.minutes = walkIn / WALK_SPEED + first.minutes + walkOut / WALK_SPEED;
        if (second != null) {
            j.rides.add(second);
            j.walks.add(transfer);
            j.minutes += transfer / WALK_SPEED + TRANSFER_MINUTES + second.minutes;
        }
        j.walks.add(walkOut);
        j.cost = j.minutes + (walkIn + transfer + walkOut) / WALK_SPEED * WALK_PENALTY;
        return j;
    }

    private static void keep(Map<String, Journey> best, Journey j) {
        Journey known = best.get(j.key());
        if (known == null || j.cost < known.cost) {
            best.put(j.key(), j);
        }
    }

    /** A path in the transit service's shape: pathType, info, subPath (walks and rides). */
    private static JsonObject path(Journey j, double sx, double sy, double ex, double ey) {
        JsonArray legs = new JsonArray();
        double walked = 0, ridden = 0;
        int busStations = 0, subwayStations = 0, busRides = 0, subwayRides = 0;
        boolean anyBus = false;
        StringBuilder mapObj = new StringBuilder();
        for (int i = 0; i < j.rides.size(); i++) {
            legs.add(walk(j.walks.get(i)));
            walked += j.walks.get(i);
            Ride ride = j.rides.get(i);
            ridden += ride.metres;
            int stations = Math.abs(ride.to - ride.from);
            if (ride.line.traffic == SUBWAY) {
                subwayStations += stations;
                subwayRides++;
            } else {
                busStations += stations;
                busRides++;
                anyBus = true;
            }
            if (mapObj.length() > 0) {
                mapObj.append('@');
            }
            mapObj.append(ride.line.key.substring(1)).append(':').append(ride.start().id).append(':').append(ride.end().id);
            Stop terminus = ride.line.stops.get(ride.to > ride.from ? ride.line.stops.size() - 1 : 0);
            JsonArray lane = new JsonArray();
            lane.add(ride.line.lane.deepCopy());
            legs.add(J.o("trafficType", ride.line.traffic, "distance", (int) Math.round(ride.metres), "sectionTime", (int) Math.ceil(ride.minutes),
                    "stationCount", stations, "lane", lane, "way", terminus.name, "wayCode", ride.to > ride.from ? 1 : 2,
                    "startName", ride.start().name, "startX", ride.start().x, "startY", ride.start().y, "startID", ride.start().id,
                    "endName", ride.end().name, "endX", ride.end().x, "endY", ride.end().y, "endID", ride.end().id));
        }
        double last = j.walks.get(j.walks.size() - 1);
        legs.add(walk(last));
        walked += last;
        int over = (int) Math.max(0, Math.ceil((ridden - 10000) / 5000));
        int payment = (anyBus ? 1500 : 1400) + 100 * over;
        int minutes = (int) Math.ceil(j.minutes);
        JsonObject info = J.o("trafficDistance", (int) Math.round(ridden), "totalWalk", (int) Math.round(walked),
                "totalDistance", (double) Math.round(ridden + walked), "totalTime", minutes, "totalWalkTime", (int) Math.ceil(walked / WALK_SPEED),
                "payment", payment, "busTransitCount", busRides, "subwayTransitCount", subwayRides,
                "busStationCount", busStations, "subwayStationCount", subwayStations, "totalStationCount", busStations + subwayStations,
                "firstStartStation", j.rides.get(0).start().name, "lastEndStation", j.rides.get(j.rides.size() - 1).end().name,
                "mapObj", mapObj.toString());
        return J.o("pathType", j.pathType(), "info", info, "subPath", legs);
    }

    private static JsonObject walk(double metres) {
        return J.o("trafficType", WALK, "distance", (int) Math.round(metres), "sectionTime", (int) Math.ceil(metres / WALK_SPEED));
    }

    /** Intercity services (either way) from a terminal near the start to one near the end, fastest first. */
    private static JsonObject intercity(Store s, double sx, double sy, double ex, double ey, double pointDistance) {
        List<JsonObject> paths = new ArrayList<>();
        int[] counts = new int[8];
        int index = 0;
        for (JsonObject service : J.list(s.transit, "intercity")) {
            JsonArray[] ends = {service.getAsJsonArray("from"), service.getAsJsonArray("to")};
            for (int way = 0; way < 2; way++) {
                JsonArray from = ends[way], to = ends[1 - way];
                if (J.metres(sx, sy, from.get(1).getAsDouble(), from.get(2).getAsDouble()) > TERMINAL_RANGE
                        || J.metres(to.get(1).getAsDouble(), to.get(2).getAsDouble(), ex, ey) > TERMINAL_RANGE) {
                    continue;
                }
                int traffic = J.i(service, "trafficType", 0), minutes = J.i(service, "minutes", 0), fare = J.i(service, "fare", 0);
                int metres = J.i(service, "metres", 0);
                counts[traffic]++;
                JsonObject leg = J.o("trafficType", traffic, "distance", metres, "sectionTime", minutes, "time", minutes, "payment", fare,
                        "name", J.s(service, "name"), "trainType", traffic == 4 ? J.s(service, "name") : null,
                        "startName", from.get(0).getAsString(), "startX", from.get(1).getAsDouble(), "startY", from.get(2).getAsDouble(),
                        "startID", 9000 + index * 2 + way, "endName", to.get(0).getAsString(), "endX", to.get(1).getAsDouble(),
                        "endY", to.get(2).getAsDouble(), "endID", 9000 + index * 2 + 1 - way);
                JsonObject info = J.o("totalTime", minutes, "payment", fare, "totalDistance", (double) metres, "trafficDistance", metres,
                        "totalWalk", 0, "firstStartStation", from.get(0).getAsString(), "lastEndStation", to.get(0).getAsString(), "mapObj", "");
                paths.add(J.o("pathType", 10 + traffic - 3, "info", info, "subPath", J.a(List.of(leg))));
            }
            index++;
        }
        if (paths.isEmpty()) {
            return error("-98", "No public transport route between these places.");
        }
        paths.sort(Comparator.comparingInt(p -> J.i(J.obj(p, "info"), "totalTime", 0)));
        return J.o("result", J.o("searchType", 1, "outTrafficCheck", 1, "pointDistance", (int) Math.round(pointDistance),
                "trainCount", counts[4], "exBusCount", counts[5], "outBusCount", counts[6], "airCount", counts[7], "path", paths));
    }
}
