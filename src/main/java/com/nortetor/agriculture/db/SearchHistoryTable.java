/*
 * Stores each search keyword as a row keyed by its text, together with the time it was last added.
 * Adding the same text again replaces its row, and reads sort by that time, so a repeated search
 * moves to the top.
 */
package com.nortetor.agriculture.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The field-search history, kept in its own small SQLite database: newest keyword first, each
 * keyword once.
 */
public class SearchHistoryTable {
    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "search_history";

    private final SQLiteOpenHelper mHelper;

    public SearchHistoryTable(Context context) {
        // The application context keeps the helper from holding the caller's Activity; the
        // database is opened on the first get*Database call.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The keyword itself is the primary key, so each text has at most one row.
                db.execSQL("CREATE TABLE " + TABLE + " (text TEXT PRIMARY KEY, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void addItem(SearchItem item) {
        ContentValues values = new ContentValues();
        values.put("text", item.get_text().toString());
        values.put("time", System.currentTimeMillis());
        // REPLACE deletes the existing row with this text and inserts the new one with the current
        // time. The text is stored through toString, so any spans on it are dropped.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The history, newest first.
     */
    public List<SearchItem> getAllItems() {
        List<SearchItem> items = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"text"}, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new SearchItem(cursor.getString(0)));
            }
        } finally {
            // Closed in finally so a failing read does not leak the cursor.
            cursor.close();
        }
        return items;
    }

    public void clearDatabase() {
        // Deletes every row but keeps the table.
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
