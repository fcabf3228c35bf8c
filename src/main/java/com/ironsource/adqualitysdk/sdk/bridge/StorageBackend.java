/*
 * Stores string values in one SQLite table keyed by user, session and key. Each instance is fixed
 * to one user and session at construction. write, get and remove act only on this instance's own
 * session, while countOf and loadAll span every session of the same user. The database opens on
 * the first getReadableDatabase or getWritableDatabase call.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

// Keeps LocalStorage's values in SQLite, one row per user, session and key.
final class StorageBackend extends SQLiteOpenHelper {
    private static final String TABLE = "storage";
    private final String sessionId;
    private final String userId;

    StorageBackend(Context context, String sessionId, String userId) {
        // Every instance shares the file local_storage.db at schema version 1, so all users and
        // sessions live in one table.
        super(context, "local_storage.db", null, 1);
        this.sessionId = sessionId;
        this.userId = userId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key turns a second write of the same user, session and key into a
        // conflict, which write settles by replacing the old row.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, session_id TEXT NOT NULL, key TEXT NOT NULL,"
                + " value TEXT, PRIMARY KEY (user_id, session_id, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void write(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("session_id", sessionId);
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE deletes the old row and inserts this one. Writing "a" and then "a much
        // longer value" leaves one row holding the second value.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    String get(String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"value"},
                "user_id = ? AND session_id = ? AND key = ?", new String[] {userId, sessionId, key}, null, null, null)) {
            // Gives null when no row matches; the stored value itself may also be null, because
            // the column allows it.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    void remove(String key) {
        getWritableDatabase().delete(TABLE, "user_id = ? AND session_id = ? AND key = ?",
                new String[] {userId, sessionId, key});
    }

    int countOf(String key) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE user_id = ? AND key = ?", new String[] {userId, key})) {
            // COUNT(*) always yields one row, so moveToFirst succeeds and a key with no rows gives
            // 0.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    HashMap<String, String> loadAll(String key, int maxStringSize) {
        HashMap<String, String> values = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"session_id", "value"},
                "user_id = ? AND key = ?", new String[] {userId, key}, null, null, null)) {
            while (cursor.moveToNext()) {
                String value = cursor.getString(1);
                // Null values and values longer than maxStringSize are left out. With a limit of
                // 5, "short" stays and "a much longer value" is dropped; the map is keyed by
                // session id.
                if (value != null && value.length() <= maxStringSize) {
                    values.put(cursor.getString(0), value);
                }
            }
        }
        return values;
    }
}
