/*
 * Saved offline items and save-trip folders live in two AppDatabase tables behind one shared
 * LocalDataStore. Every item lookup, check and delete filters with MATCH and args. So one (key,
 * id) pair finds rows stored either as a type with an item or content id, or as a content type id
 * with a content id. insertItem deletes any matching row before inserting, in one transaction, so
 * a complete pair keeps a single row. An item is filed in a folder by storing the folder's _id as
 * text in its position column. getCategories counts items through that link, and
 * getCategoryPosition turns a title back into that text.
 */
package com.calvirio.eng.Utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvirio.eng.Network.Response.SaveTripCategoryData;
import com.calvirio.eng.Network.Response.dao.SaveTripCategoryDao;
import com.calvirio.eng.Utils.database.AppDatabase;
import com.calvirio.eng.Utils.db.model.CouponRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Items saved for offline use and the save-trip folders they are filed in.
 *
 * An item is found by a (key, id) pair: key is either its type ("coupon" with its itemId,
 * "TOURS" with its contentId) or its content type id (with its contentId). Both ways of naming an
 * item go through the same lookup, whichever method name the caller uses.
 */
public class LocalDataStore {
    /**
     * Five placeholders, filled by args as key, id, id, key, id. Example: ("coupon", "7") matches
     * rows of type coupon whose item_id or content_id is 7, and also rows whose content_type_id is
     * coupon and content_id is 7.
     */
    private static final String MATCH = "(type = ? AND (item_id = ? OR content_id = ?))"
            + " OR (content_type_id = ? AND content_id = ?)";

    private static LocalDataStore instance;
    private final AppDatabase database;

    public static synchronized LocalDataStore getInstance(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        // A new instance is made when AppDatabase.getInstance returns a different helper, so the
        // store never keeps an outdated one.
        if (instance == null || instance.database != database) {
            instance = new LocalDataStore(database);
        }
        return instance;
    }

    private LocalDataStore(AppDatabase database) {
        this.database = database;
    }

    // ----- saved items

    /** Stores the item, replacing one saved before under the same key and id. */
    public long insertItem(CouponRecord record) {
        // The key prefers type over content type id, and the id prefers item id over content id.
        // An empty string counts as missing, the same as null.
        String key = !TextUtils.isEmpty(record.type) ? record.type : record.contentTypeId;
        String id = !TextUtils.isEmpty(record.itemId) ? record.itemId : record.contentId;
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // When the key or the id is missing, nothing is deleted first, so such a record is
            // added beside any earlier copies.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(id)) {
                db.delete(AppDatabase.T_SAVED_ITEM, MATCH, args(key, id));
            }
            // insert returns the new row id, or -1 when SQLite rejects the row.
            long rowId = db.insert(AppDatabase.T_SAVED_ITEM, null, toValues(record));
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same behavior as insertItem.
     */
    public long insert(CouponRecord record) {
        return insertItem(record);
    }

    /**
     * Same behavior as insertItem.
     */
    public long save(CouponRecord record) {
        return insertItem(record);
    }

    /** The saved item, or null. */
    public CouponRecord findItem(String key, String id) {
        // An empty key or id gives null without querying.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) {
            return null;
        }
        // When several rows match, the row with the highest _id is returned.
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_SAVED_ITEM, null, MATCH, args(key, id),
                null, null, "_id DESC", "1")) {
            return c.moveToFirst() ? fromCursor(c) : null;
        }
    }

    /**
     * Same behavior as findItem.
     */
    public CouponRecord find(String key, String id) {
        return findItem(key, id);
    }

    /**
     * Any key findItem accepts works here, not only a content type id.
     */
    public CouponRecord getSavedContent(String contentTypeId, String contentId) {
        return findItem(contentTypeId, contentId);
    }

    /**
     * Reads the full row through findItem and keeps only whether one was found.
     */
    public boolean contains(String key, String id) {
        return findItem(key, id) != null;
    }

    /**
     * Same behavior as contains, whatever kind of key is passed.
     */
    public boolean isSaved(String contentTypeId, String contentId) {
        return contains(contentTypeId, contentId);
    }

    public int deleteItem(String key, String id) {
        // Returns the number of rows removed; an empty key or id removes nothing and gives 0.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) {
            return 0;
        }
        return database.getWritableDatabase().delete(AppDatabase.T_SAVED_ITEM, MATCH, args(key, id));
    }

    /**
     * Same behavior as deleteItem.
     */
    public int delete(String key, String id) {
        return deleteItem(key, id);
    }

    // ----- folders

    /** Every folder, oldest first, with the number of items filed in it. */
    public SaveTripCategoryData getCategories() {
        SaveTripCategoryData categories = new SaveTripCategoryData();
        // LEFT JOIN keeps folders with no items, which count 0. Items link by their position text
        // equal to the folder _id cast to text; for example, folder _id 3 matches items with
        // position "3". GROUP BY gives one row per folder.
        String sql = "SELECT f._id, f.title, f.created, COUNT(i._id) FROM " + AppDatabase.T_SAVE_FOLDER + " f"
                + " LEFT JOIN " + AppDatabase.T_SAVED_ITEM + " i ON i.position = CAST(f._id AS TEXT)"
                + " GROUP BY f._id ORDER BY f._id ASC";
        try (Cursor c = database.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                SaveTripCategoryDao folder = new SaveTripCategoryDao();
                folder.folderId = c.getString(0);
                folder.title = c.getString(1);
                folder.date = c.getString(2);
                // The count arrives as an int and is stored as a string in the DAO.
                folder.count = String.valueOf(c.getInt(3));
                categories.data.add(folder);
            }
        }
        return categories;
    }

    /** Adds a folder; returns its id, or -1 when the title is blank or already taken. */
    public long addCategory(String title) {
        // A null, empty or whitespace-only title gives -1 with nothing written.
        if (title == null || title.trim().isEmpty()) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        // Locale.US keeps the date digits and format the same whatever the device locale is.
        values.put("created", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // With CONFLICT_IGNORE, a row that breaks a constraint is not inserted, and the call
        // returns -1 instead of throwing.
        return database.getWritableDatabase().insertWithOnConflict(AppDatabase.T_SAVE_FOLDER, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The id of the folder with this title, as the items' position value; "" when none. */
    public String getCategoryPosition(String title) {
        // "" stands for both a null title and no matching folder, so callers cannot tell the two
        // apart.
        if (title == null) {
            return "";
        }
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_SAVE_FOLDER, new String[]{"_id"},
                "title = ?", new String[]{title}, null, null, null)) {
            // The _id comes back as a string, the same form the items' position column holds.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * The order must follow the placeholders in MATCH: key, id, id, key, id.
     */
    private static String[] args(String key, String id) {
        return new String[]{key, id, id, key, id};
    }

    private static ContentValues toValues(CouponRecord r) {
        ContentValues v = new ContentValues();
        v.put("type", r.type);
        v.put("item_id", r.itemId);
        v.put("content_type_id", r.contentTypeId);
        v.put("content_id", r.contentId);
        v.put("position", r.position);
        // Stores savedDate, or date when savedDate is null; fromCursor sets both from this one
        // column.
        v.put("saved_date", r.savedDate != null ? r.savedDate : r.date);
        v.put("title", r.title);
        v.put("thumb_url", r.thumbUrl);
        // Stores the first non-null of json, contentJson and data. On reading, all three are set
        // from this column, so a record saved through any of them reads back the same.
        v.put("json", r.json != null ? r.json : r.contentJson != null ? r.contentJson : r.data);
        v.put("description", r.description);
        v.put("category", r.category);
        v.put("start_date", r.startDate);
        v.put("end_date", r.endDate);
        v.put("image_url", r.imageUrl);
        v.put("address", r.address);
        v.put("cat3", r.cat3);
        v.put("event_start_date", r.eventStartDate);
        v.put("event_end_date", r.eventEndDate);
        return v;
    }

    private static CouponRecord fromCursor(Cursor c) {
        CouponRecord r = new CouponRecord();
        r.type = AppDatabase.getString(c, "type");
        r.itemId = AppDatabase.getString(c, "item_id");
        r.contentTypeId = AppDatabase.getString(c, "content_type_id");
        r.contentId = AppDatabase.getString(c, "content_id");
        r.position = AppDatabase.getString(c, "position");
        r.savedDate = AppDatabase.getString(c, "saved_date");
        // date mirrors savedDate, so readers of either field see the stored date.
        r.date = r.savedDate;
        r.title = AppDatabase.getString(c, "title");
        r.thumbUrl = AppDatabase.getString(c, "thumb_url");
        r.json = AppDatabase.getString(c, "json");
        // Both aliases take the same stored JSON, so the record reads the same under any of the
        // three names.
        r.contentJson = r.json;
        r.data = r.json;
        r.description = AppDatabase.getString(c, "description");
        r.category = AppDatabase.getString(c, "category");
        r.startDate = AppDatabase.getString(c, "start_date");
        r.endDate = AppDatabase.getString(c, "end_date");
        r.imageUrl = AppDatabase.getString(c, "image_url");
        r.address = AppDatabase.getString(c, "address");
        r.cat3 = AppDatabase.getString(c, "cat3");
        r.eventStartDate = AppDatabase.getString(c, "event_start_date");
        r.eventEndDate = AppDatabase.getString(c, "event_end_date");
        return r;
    }
}
