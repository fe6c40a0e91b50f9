/*
 * Keeps recent subway routes in one AppDatabase table and reads them back as SubwayRoute objects.
 * getRecentRoutes reads the rows for one language and city, newest updated time first. saveRoute
 * writes a row stamped with the current time, then trims that city and language to MAX_ROUTES
 * rows, all in one transaction. A null city or language code is stored and queried as an empty
 * string, so passing null or "" finds the same routes.
 */
package com.calvirio.eng.Utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvirio.eng.Utils.database.model.SubwayRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent subway routes per city and language, newest first. Saving a route again moves it to the
 * top; only the newest MAX_ROUTES of a city and language are kept.
 */
public class SubwayRepository {
    /**
     * Used both as the LIMIT of getRecentRoutes and as the number of rows the trim in saveRoute
     * keeps, so changing it changes both.
     */
    public static final int MAX_ROUTES = 10;

    private static SubwayRepository instance;
    private final AppDatabase database;

    public static synchronized SubwayRepository getInstance(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        // A new instance is made when AppDatabase.getInstance returns a different helper, so the
        // repository always writes through the helper that is current.
        if (instance == null || instance.database != database) {
            instance = new SubwayRepository(database);
        }
        return instance;
    }

    private SubwayRepository(AppDatabase database) {
        this.database = database;
    }

    public List<SubwayRoute> getRecentRoutes(String languageCode, String cityCode) {
        List<SubwayRoute> routes = new ArrayList<>();
        // Null codes are bound as "" to match how saveRoute stores them. The limit is passed as
        // text, as SQLiteDatabase.query takes it. try-with-resources closes the cursor even if a
        // column read throws.
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_SUBWAY_ROUTE, null,
                "language_code = ? AND city_code = ?", new String[]{nonNull(languageCode), nonNull(cityCode)},
                null, null, "updated DESC", String.valueOf(MAX_ROUTES))) {
            while (c.moveToNext()) {
                SubwayRoute route = new SubwayRoute();
                route.cityCode = AppDatabase.getString(c, "city_code");
                route.languageCode = AppDatabase.getString(c, "language_code");
                route.startX = AppDatabase.getString(c, "start_x");
                route.startY = AppDatabase.getString(c, "start_y");
                route.startStationId = AppDatabase.getString(c, "start_station_id");
                route.startLine = AppDatabase.getString(c, "start_line");
                route.startStationName = AppDatabase.getString(c, "start_station_name");
                route.endX = AppDatabase.getString(c, "end_x");
                route.endY = AppDatabase.getString(c, "end_y");
                route.endStationId = AppDatabase.getString(c, "end_station_id");
                route.endLine = AppDatabase.getString(c, "end_line");
                route.endStationName = AppDatabase.getString(c, "end_station_name");
                routes.add(route);
            }
        }
        return routes;
    }

    /** Stores a copy of the route; it needs both stations. */
    public void saveRoute(SubwayRoute route) {
        // A null route, or one lacking either station id, is dropped without a write.
        if (route == null || TextUtils.isEmpty(route.startStationId) || TextUtils.isEmpty(route.endStationId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("city_code", nonNull(route.cityCode));
        v.put("language_code", nonNull(route.languageCode));
        v.put("start_x", route.startX);
        v.put("start_y", route.startY);
        v.put("start_station_id", route.startStationId);
        v.put("start_line", route.startLine);
        v.put("start_station_name", route.startStationName);
        v.put("end_x", route.endX);
        v.put("end_y", route.endY);
        v.put("end_station_id", route.endStationId);
        v.put("end_line", route.endLine);
        v.put("end_station_name", route.endStationName);
        // This write time orders routes for getRecentRoutes and decides which rows the trim keeps.
        v.put("updated", System.currentTimeMillis());
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // With CONFLICT_REPLACE, a row that collides with a table constraint deletes the old
            // row and inserts this one, with the new updated time.
            db.insertWithOnConflict(AppDatabase.T_SUBWAY_ROUTE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            String[] scope = {nonNull(route.cityCode), nonNull(route.languageCode)};
            // Deletes rows of the same city and language whose rowid is not among the MAX_ROUTES
            // newest. The scope pair is bound twice, once for the outer filter and once for the
            // subquery. Example: with 10 rows stored, an 11th save leaves 11 rows, the subquery
            // keeps the newest 10, and the oldest is removed.
            db.delete(AppDatabase.T_SUBWAY_ROUTE, "city_code = ? AND language_code = ? AND rowid NOT IN (SELECT rowid FROM "
                    + AppDatabase.T_SUBWAY_ROUTE + " WHERE city_code = ? AND language_code = ? ORDER BY updated DESC LIMIT "
                    + MAX_ROUTES + ")", new String[]{scope[0], scope[1], scope[0], scope[1]});
            // Insert and trim commit together. If either throws, endTransaction in the finally
            // block rolls both back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes the route between the two stations, in every city and language. */
    public void deleteRoute(String startStationId, String endStationId) {
        // Both ids must match. saveRoute never stores an empty station id, so a null id here
        // (bound as "") removes no saved route.
        database.getWritableDatabase().delete(AppDatabase.T_SUBWAY_ROUTE, "start_station_id = ? AND end_station_id = ?",
                new String[]{nonNull(startStationId), nonNull(endStationId)});
    }

    /**
     * Keeps bind arguments and stored codes non-null, so rows saved without a code can be queried
     * with "".
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
