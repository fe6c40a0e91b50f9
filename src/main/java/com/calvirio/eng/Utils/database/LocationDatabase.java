package com.calvirio.eng.Utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Network.Response.dao.OnTripTrackingDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Location points recorded on the device while a trip is tracked, kept until they are uploaded.
 * A point's cx is the latitude and cy the longitude; date is "yyyy-MM-dd HH:mm:ss" and code the
 * tracking key the point was recorded under (null for untagged points).
 *
 * The tracking line handed to the map page is a JSON array of {"mapx": longitude, "mapy":
 * latitude} objects in time order; with detail each point also carries "time" and "stateId".
 */
public class LocationDatabase {
    private static LocationDatabase instance;
    private final AppDatabase database;

    public static synchronized LocationDatabase getInstance(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        if (instance == null || instance.database != database) {
            instance = new LocationDatabase(database);
        }
        return instance;
    }

    private LocationDatabase(AppDatabase database) {
        this.database = database;
    }

    public long insertLocation(LocationDao dao) {
        ContentValues values = new ContentValues();
        values.put("name", dao.name);
        values.put("code", dao.code);
        values.put("cx", dao.cx);
        values.put("cy", dao.cy);
        values.put("time", dao.time);
        values.put("date", dao.date);
        values.put("upload", dao.upload);
        values.put("state_id", dao.stateId);
        return database.getWritableDatabase().insert(AppDatabase.T_LOCATION, null, values);
    }

    /**
     * Points recorded under the tracking key (and untagged points), oldest first. A limit of zero
     * or less returns them all.
     */
    public List<LocationDao> getLocations(String code, int limit) {
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(code)) {
            selection = "code = ? OR code IS NULL OR code = ''";
            args = new String[]{code};
        }
        return query(selection, args, limit > 0 ? String.valueOf(limit) : null);
    }

    /** Removes the points of one day; date is "yyyy-MM-dd". */
    public int deleteByDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        return database.getWritableDatabase().delete(AppDatabase.T_LOCATION, "substr(date, 1, 10) = ?",
                new String[]{date});
    }

    /** The tracking line of the points stored for one day. */
    public String getTrackingLine(String date, boolean detail) {
        JSONArray line = new JSONArray();
        if (!TextUtils.isEmpty(date)) {
            for (LocationDao dao : query("substr(date, 1, 10) = ?", new String[]{date}, null)) {
                String time = dao.date != null && dao.date.length() > 11 ? dao.date.substring(11) : "";
                line.put(point(dao.cy, dao.cx, detail, time, dao.stateId));
            }
        }
        return line.toString();
    }

    public String getTrackingJson(String date) {
        return getTrackingLine(date, true);
    }

    /** The tracking line of points that came from the server. */
    public String buildTrackingLine(List<OnTripTrackingDao> trackings) {
        return buildTrackingJson(trackings, false);
    }

    public String buildTrackingJson(List<OnTripTrackingDao> trackings, boolean detail) {
        JSONArray line = new JSONArray();
        if (trackings != null) {
            for (OnTripTrackingDao tracking : trackings) {
                line.put(point(tracking.mapx, tracking.mapy, detail, tracking.trackingTime, tracking.stateId));
            }
        }
        return line.toString();
    }

    private static JSONObject point(String mapx, String mapy, boolean detail, String time, String stateId) {
        JSONObject point = new JSONObject();
        try {
            point.put("mapx", mapx == null ? "" : mapx);
            point.put("mapy", mapy == null ? "" : mapy);
            if (detail) {
                point.put("time", time == null ? "" : time);
                point.put("stateId", TextUtils.isEmpty(stateId) ? "1" : stateId);
            }
        } catch (JSONException ignored) {
            // Only string values are put, which JSONObject always accepts.
        }
        return point;
    }

    private List<LocationDao> query(String selection, String[] args, String limit) {
        List<LocationDao> result = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        try (Cursor c = db.query(AppDatabase.T_LOCATION, null, selection, args, null, null, "date ASC, _id ASC", limit)) {
            while (c.moveToNext()) {
                LocationDao dao = new LocationDao();
                dao.name = AppDatabase.getString(c, "name");
                dao.code = AppDatabase.getString(c, "code");
                dao.cx = AppDatabase.getString(c, "cx");
                dao.cy = AppDatabase.getString(c, "cy");
                dao.time = AppDatabase.getString(c, "time");
                dao.date = AppDatabase.getString(c, "date");
                dao.upload = c.getInt(c.getColumnIndexOrThrow("upload"));
                dao.stateId = AppDatabase.getString(c, "state_id");
                result.add(dao);
            }
        }
        return result;
    }
}
