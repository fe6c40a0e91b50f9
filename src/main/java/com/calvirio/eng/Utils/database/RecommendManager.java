/*
 * Keeps one row per home section in the recommend table. Every public method first calls seed,
 * which inserts the 13 default rows once per instance and leaves existing rows alone, so user
 * edits survive. Writes replace a section's row by id, and reads order rows by position.
 */
package com.calvirio.eng.Utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvirio.eng.Utils.database.model.RecommendItem;

import java.util.ArrayList;

/**
 * Order and visibility of the home-screen sections. Sections have the fixed ids 0 to 12; until the
 * user edits them each sits at the position equal to its id and is shown ("Y").
 */
public class RecommendManager {
    public static final int SECTION_COUNT = 13;

    private static RecommendManager instance;
    private final AppDatabase database;
    /**
     * Tracked per instance, so an instance rebuilt for a new helper seeds again. Existing rows are
     * kept because of CONFLICT_IGNORE.
     */
    private boolean seeded;

    public static synchronized RecommendManager getInstance(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        if (instance == null || instance.database != database) {
            instance = new RecommendManager(database);
        }
        return instance;
    }

    private RecommendManager(AppDatabase database) {
        this.database = database;
    }

    /** Every section, ordered by position. */
    public ArrayList<RecommendItem> getAll() {
        seed();
        ArrayList<RecommendItem> items = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_RECOMMEND, new String[]{"position", "id", "value"},
                null, null, null, null, "position ASC, id ASC")) {
            while (c.moveToNext()) {
                items.add(new RecommendItem(c.getInt(0), c.getInt(1), c.getString(2)));
            }
        }
        return items;
    }

    /** Stores the item's position and value under its id. */
    public void update(RecommendItem item) {
        seed();
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("position", item.position);
        values.put("value", item.value);
        // Replaces the row with the same id, or adds one for an id outside 0 to 12.
        database.getWritableDatabase().insertWithOnConflict(AppDatabase.T_RECOMMEND, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isEnabled(int id) {
        seed();
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_RECOMMEND, new String[]{"value"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // A missing row or "Y" counts as shown; any other value, such as "N", counts as
            // hidden.
            return !c.moveToFirst() || "Y".equals(c.getString(0));
        }
    }

    /**
     * synchronized, so concurrent first calls on one instance seed only once.
     */
    private synchronized void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        SQLiteDatabase db = database.getWritableDatabase();
        for (int id = 0; id < SECTION_COUNT; id++) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("position", id);
            values.put("value", "Y");
            // CONFLICT_IGNORE leaves a section the user already edited untouched and only fills in
            // missing ids.
            db.insertWithOnConflict(AppDatabase.T_RECOMMEND, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
