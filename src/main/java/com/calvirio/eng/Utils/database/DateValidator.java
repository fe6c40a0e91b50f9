package com.calvirio.eng.Utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Days ("yyyy-MM-dd") on which a trip was already registered, so an area welcome is not offered
 * twice the same day, and the check of a date the user picks for a trip card.
 */
public class DateValidator {
    private static DateValidator instance;
    private final AppDatabase database;

    public static synchronized DateValidator getInstance(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        if (instance == null || instance.database != database) {
            instance = new DateValidator(database);
        }
        return instance;
    }

    private DateValidator(AppDatabase database) {
        this.database = database;
    }

    /** Records the day. */
    public void add(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("date", date);
        database.getWritableDatabase().insertWithOnConflict(AppDatabase.T_VISIT_DATE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean exists(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        try (Cursor c = database.getReadableDatabase().query(AppDatabase.T_VISIT_DATE, new String[]{"date"},
                "date = ?", new String[]{date}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /**
     * A picked trip date is invalid when it is not a real "yyyy-MM-dd" date or lies after today:
     * a card records a day already travelled. Today itself is valid.
     */
    public boolean isInvalid(String date) {
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Date picked;
        try {
            picked = format.parse(date);
        } catch (ParseException e) {
            return true;
        }
        if (picked == null || !format.format(picked).equals(date)) {
            return true;
        }
        return format.format(picked).compareTo(format.format(new Date())) > 0;
    }
}
