/*
 * Opens local_store.db through SQLiteOpenHelper at schema version 1 and creates all eight tables
 * in onCreate when the file is first made. The store classes share the helper from getInstance.
 * Several of them compare the helper by identity and rebuild their own singletons when it changes.
 * getString reads a cursor column by name.
 */
package com.calvirio.eng.Utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite file behind the app's local stores: tracking points, take-trip entries, visit
 * dates, home-section order, saved items and their folders, search histories and subway routes.
 * Each store class owns its table; all SQL takes values as bound parameters.
 */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String NAME = "local_store.db";
    public static final int VERSION = 1;

    public static final String T_LOCATION = "location";
    public static final String T_TAKE_TRIP = "take_trip";
    public static final String T_VISIT_DATE = "visit_date";
    public static final String T_RECOMMEND = "recommend";
    public static final String T_SAVED_ITEM = "saved_item";
    public static final String T_SAVE_FOLDER = "save_folder";
    public static final String T_SEARCH_HISTORY = "search_history";
    public static final String T_SUBWAY_ROUTE = "subway_route";

    private static AppDatabase instance;
    private final Context appContext;

    /** One helper per application (a test run brings a new application each time). */
    public static synchronized AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context closes the old helper before replacing it, so only one open
        // helper is kept.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new AppDatabase(app);
        }
        return instance;
    }

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Coordinates and times are stored as TEXT, and upload defaults to 0 when not given.
        db.execSQL("CREATE TABLE " + T_LOCATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, code TEXT,"
                + " cx TEXT, cy TEXT, time TEXT, date TEXT, upload INTEGER NOT NULL DEFAULT 0, state_id TEXT)");
        db.execSQL("CREATE INDEX location_date ON " + T_LOCATION + " (date)");
        // Keyed by content_id, so there is at most one entry per content.
        db.execSQL("CREATE TABLE " + T_TAKE_TRIP + " (content_id TEXT PRIMARY KEY, json TEXT NOT NULL, date TEXT,"
                + " checkout INTEGER NOT NULL DEFAULT 0)");
        // The date is the key, so recording a day twice keeps a single row, because DateValidator
        // inserts with CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE " + T_VISIT_DATE + " (date TEXT PRIMARY KEY)");
        // id is the key and position is not unique, so two sections may share a position.
        db.execSQL("CREATE TABLE " + T_RECOMMEND + " (id INTEGER PRIMARY KEY, position INTEGER NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE " + T_SAVED_ITEM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, item_id TEXT,"
                + " content_type_id TEXT, content_id TEXT, position TEXT, saved_date TEXT, title TEXT, thumb_url TEXT,"
                + " json TEXT, description TEXT, category TEXT, start_date TEXT, end_date TEXT, image_url TEXT,"
                + " address TEXT, cat3 TEXT, event_start_date TEXT, event_end_date TEXT)");
        // UNIQUE title: a second folder with the same title conflicts with the first.
        db.execSQL("CREATE TABLE " + T_SAVE_FOLDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL UNIQUE,"
                + " created TEXT)");
        // The composite key keeps each keyword once per kind. A replace-insert updates its time
        // and moves it to the top.
        db.execSQL("CREATE TABLE " + T_SEARCH_HISTORY + " (kind TEXT NOT NULL, keyword TEXT NOT NULL,"
                + " updated INTEGER NOT NULL, PRIMARY KEY (kind, keyword))");
        // One cached route per city, language, start station and end station.
        db.execSQL("CREATE TABLE " + T_SUBWAY_ROUTE + " (city_code TEXT NOT NULL, language_code TEXT NOT NULL,"
                + " start_station_id TEXT NOT NULL, end_station_id TEXT NOT NULL, start_x TEXT, start_y TEXT,"
                + " start_line TEXT, start_station_name TEXT, end_x TEXT, end_y TEXT, end_line TEXT,"
                + " end_station_name TEXT, updated INTEGER NOT NULL,"
                + " PRIMARY KEY (city_code, language_code, start_station_id, end_station_id))");
    }

    /**
     * Called only when VERSION is raised above the stored version; as written, it changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the first schema; later versions migrate here.
    }

    /** A cursor's string column by name, or null when the column is absent. */
    public static String getString(android.database.Cursor c, String column) {
        // getColumnIndex returns -1 for an absent column, and that is turned into null.
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }
}
