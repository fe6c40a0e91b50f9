/*
 * Stores take-trip places in AppDatabase's take-trip table, one row per content id. Each row holds
 * the Gson JSON of the object plus separate date and checkout columns. Both save methods end in
 * write, which inserts with CONFLICT_REPLACE. The list form first looks up each id with findById
 * and fills a missing date or zero checkout from the stored row, all inside one transaction.
 * findById rebuilds the object from the JSON, then sets date and checkout from their own columns.
 */
package com.calvirio.eng.Utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.google.gson.Gson;

import java.util.List;

/**
 * Take-trip places kept on the device, keyed by content id (the id their geofence is registered
 * under). The server list carries no local state, so saving it keeps the date and checkout a place
 * already has here; saving one place stores it as given.
 */
public class TakeTripRepository {
    private static TakeTripRepository instance;
    private final AppDatabase database;
    /**
     * One Gson serves both directions. write serializes the whole object, so date and checkout sit
     * in the JSON as well as in their own columns.
     */
    private final Gson gson = new Gson();

    public static synchronized TakeTripRepository getInstance(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        // A new instance is made when AppDatabase.getInstance returns a different helper, so
        // writes always go through the current one.
        if (instance == null || instance.database != database) {
            instance = new TakeTripRepository(database);
        }
        return instance;
    }

    private TakeTripRepository(AppDatabase database) {
        this.database = database;
    }

    public void save(List<TakeTripDao> trips) {
        if (trips == null) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (TakeTripDao trip : trips) {
                // Null entries and entries without a content id are skipped; the rest of the list
                // is still saved.
                if (trip == null || TextUtils.isEmpty(trip.contentId)) {
                    continue;
                }
                // The caller's object is changed in place. Example: the stored row has a date and
                // checkout 2, and the incoming trip has a null date and checkout 0; both stored
                // values are copied in. A non-null incoming date or a non-zero checkout is kept as
                // given.
                TakeTripDao stored = findById(trip.contentId);
                if (stored != null) {
                    if (trip.date == null) {
                        trip.date = stored.date;
                    }
                    if (trip.checkout == 0) {
                        trip.checkout = stored.checkout;
                    }
                }
                write(db, trip);
            }
            // All rows commit together. An exception from any lookup or write rolls the whole list
            // back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void save(TakeTripDao trip) {
        if (trip == null || TextUtils.isEmpty(trip.contentId)) {
            return;
        }
        // No merge with the stored row: a null date or a zero checkout here overwrites what was
        // kept.
        write(database.getWritableDatabase(), trip);
    }

    /** The place registered under the id, or null. */
    public TakeTripDao findById(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_TAKE_TRIP, new String[]{"json", "date", "checkout"},
                "content_id = ?", new String[]{contentId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The JSON gives the other fields. The column values then replace the date and
            // checkout read from it.
            TakeTripDao trip = gson.fromJson(c.getString(0), TakeTripDao.class);
            trip.date = c.getString(1);
            trip.checkout = c.getInt(2);
            return trip;
        }
    }

    private void write(SQLiteDatabase db, TakeTripDao trip) {
        ContentValues values = new ContentValues();
        values.put("content_id", trip.contentId);
        values.put("json", gson.toJson(trip));
        values.put("date", trip.date);
        values.put("checkout", trip.checkout);
        // CONFLICT_REPLACE swaps out a row that collides with a table constraint instead of
        // failing.
        db.insertWithOnConflict(AppDatabase.T_TAKE_TRIP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
