package com.calvirio.eng.Utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently searched keywords of one search screen (its kind), newest first. Keywords are stored
 * trimmed; searching one again moves it to the top, and only the newest MAX_ITEMS are kept.
 */
public class KeywordHistory {
    public static final int MAX_ITEMS = 10;

    private final AppDatabase database;
    private final String kind;

    public KeywordHistory(Context context, String kind) {
        this.database = AppDatabase.getInstance(context);
        this.kind = kind;
    }

    /** Adds (add = true) or removes the keyword; blank keywords are ignored. */
    public void save(boolean add, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        String trimmed = keyword.trim();
        SQLiteDatabase db = database.getWritableDatabase();
        if (!add) {
            db.delete(AppDatabase.T_SEARCH_HISTORY, "kind = ? AND keyword = ?", new String[]{kind, trimmed});
            return;
        }
        db.beginTransaction();
        try {
            long newest = 0;
            try (Cursor c = db.rawQuery("SELECT MAX(updated) FROM " + AppDatabase.T_SEARCH_HISTORY + " WHERE kind = ?",
                    new String[]{kind})) {
                if (c.moveToFirst() && !c.isNull(0)) {
                    newest = c.getLong(0);
                }
            }
            ContentValues values = new ContentValues();
            values.put("kind", kind);
            values.put("keyword", trimmed);
            // Strictly increasing, so two searches within one millisecond still keep their order.
            values.put("updated", Math.max(System.currentTimeMillis(), newest + 1));
            db.insertWithOnConflict(AppDatabase.T_SEARCH_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.delete(AppDatabase.T_SEARCH_HISTORY, "kind = ? AND keyword NOT IN (SELECT keyword FROM "
                    + AppDatabase.T_SEARCH_HISTORY + " WHERE kind = ? ORDER BY updated DESC LIMIT " + MAX_ITEMS + ")",
                    new String[]{kind, kind});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<String> getKeywords() {
        List<String> keywords = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_SEARCH_HISTORY, new String[]{"keyword"},
                "kind = ?", new String[]{kind}, null, null, "updated DESC", String.valueOf(MAX_ITEMS))) {
            while (c.moveToNext()) {
                keywords.add(c.getString(0));
            }
        }
        return keywords;
    }
}
