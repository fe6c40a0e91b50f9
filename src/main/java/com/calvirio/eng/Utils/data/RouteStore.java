package com.calvirio.eng.Utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvirio.eng.Network.Response.dao.PoiItemDao;

/**
 * The start and the end chosen for a route search. A place set as the start on one screen (a
 * content, a map pin, a personal place) stays chosen while the user goes on to pick the end
 * elsewhere, also across app runs, until it is replaced or cleared.
 */
public class RouteStore {
    public static final int START = 0;
    public static final int END = 1;

    private static final String PREFS = "route_store";
    private static RouteStore instance;

    private final SharedPreferences prefs;

    /** One chosen point: its name and WGS84 longitude (x) and latitude (y). */
    public static class RouteSelection {
        public final String name;
        public final double x;
        public final double y;

        public RouteSelection(String name, double x, double y) {
            this.name = name;
            this.x = x;
            this.y = y;
        }

        /** null when the POI has no coordinates. */
        public static RouteSelection from(PoiItemDao poi) {
            if (poi == null || poi.cx == null || poi.cy == null) {
                return null;
            }
            // through the float's shortest decimal form, so 126.977f stays 126.977 in the route's URLs
            return new RouteSelection(poi.name, Double.parseDouble(poi.cx.toString()), Double.parseDouble(poi.cy.toString()));
        }

        public PoiItemDao toPoi() {
            PoiItemDao poi = new PoiItemDao();
            poi.name = name;
            poi.cx = (float) x;
            poi.cy = (float) y;
            return poi;
        }
    }

    public static synchronized RouteStore getInstance(Context context) {
        if (instance == null) {
            instance = new RouteStore(context.getApplicationContext());
        }
        return instance;
    }

    private RouteStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** which is START or END. */
    public void set(int which, RouteSelection selection) {
        String key = which == START ? "start" : "end";
        if (selection == null) {
            prefs.edit().remove(key + ".name").remove(key + ".x").remove(key + ".y").apply();
        } else {
            prefs.edit()
                    .putString(key + ".name", selection.name == null ? "" : selection.name)
                    .putString(key + ".x", String.valueOf(selection.x))
                    .putString(key + ".y", String.valueOf(selection.y))
                    .apply();
        }
    }

    /** null when nothing is chosen for that end. */
    public RouteSelection get(int which) {
        String key = which == START ? "start" : "end";
        String x = prefs.getString(key + ".x", null);
        String y = prefs.getString(key + ".y", null);
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            return null;
        }
        try {
            return new RouteSelection(prefs.getString(key + ".name", ""), Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
