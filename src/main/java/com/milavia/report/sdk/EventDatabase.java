/*
 * Keeps queued events in one SQLite helper for the process, with three tables. report_event and
 * behavior_event store a key, a timestamp and extras serialized as a JSON object string;
 * applog_event stores only extras. Senders persist events with insertEvent, read a batch back as
 * EventRecord objects with queryEvents, and pass the ids of uploaded rows to deleteEvents.
 * openDatabase opens the connection lazily and keeps it in a field for reuse; this class never
 * closes it.
 */
package com.milavia.report.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class EventDatabase extends SQLiteOpenHelper {
    /**
     * Double-checked singleton: volatile makes the fully built instance visible to other threads,
     * and only the first caller's context is used.
     */
    public static volatile EventDatabase instance;
    /**
     * Every openDatabase call increments this and nothing decrements it, so the "== 1" test holds
     * once; after that, a reopen happens only when database is null.
     */
    public final AtomicInteger openCount = new AtomicInteger(0);
    public SQLiteDatabase database;

    public EventDatabase(Context context) {
        // The schema version is 1, and onUpgrade does nothing.
        super(context, "fun_report_sdk_v4.db", null, 1);
    }

    public static EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, ids of deleted rows are not reused, so an id held in an upload batch
        // cannot be given to a row inserted before deleteEvents runs.
        db.execSQL("CREATE TABLE report_event (_id INTEGER PRIMARY KEY AUTOINCREMENT ,event_key TEXT NOT NULL ,event_extra_events TEXT ,event_timestamp LONG)");
        db.execSQL("CREATE TABLE behavior_event (_id INTEGER PRIMARY KEY AUTOINCREMENT ,event_key TEXT NOT NULL ,event_extra_events TEXT ,event_timestamp LONG)");
        db.execSQL("CREATE TABLE applog_event (_id INTEGER PRIMARY KEY AUTOINCREMENT ,event_extra_events TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Nullable
    public final SQLiteDatabase openDatabase() {
        try {
            if (openCount.incrementAndGet() == 1 || database == null) {
                database = this.getWritableDatabase();
            }
            return database;
        } catch (Exception e) {
            database = null;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The limit string becomes the SQL LIMIT; for example "20" returns at most twenty rows. A
     * missing connection gives an empty list, the same as an empty table. Any exception, such as
     * malformed extras JSON, stops the read and returns the rows collected before it.
     */
    public final List<EventRecord> queryEvents(String tableName, String limit) {
        List<EventRecord> result = new ArrayList<>();
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return result;
        }
        try (Cursor cursor = database.query(
                tableName,
                null,
                null,
                null,
                null,
                null,
                null,
                limit)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String key = cursor.getString(cursor.getColumnIndex("event_key"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("event_timestamp"));
                    String extraString = cursor.getString(cursor.getColumnIndex("event_extra_events"));
                    Map<String, Object> extra = null;
                    // Null or empty text leaves extras null, so a row stored without extras comes
                    // back with null extras.
                    if (!TextUtils.isEmpty(extraString)) {
                        extra = DeviceInfoUtils.toMap(new JSONObject(extraString));
                    }
                    result.add(new EventRecord(id, key, timestamp, extra));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * The callback runs only on failure, with 0: when no connection can be opened or the insert
     * throws. A successful insert does not call it.
     */
    public final void insertEvent(String tableName, String key, long timestamp, Map<String, Object> extraEvents, @NonNull EventCallback<Integer> callback) {
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            callback.call(0);
            return;
        }
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("event_key", key);
            values.put("event_timestamp", timestamp);
            // Null extras leave the column NULL, which queryEvents reads back as null.
            if (extraEvents != null) {
                values.put("event_extra_events", new JSONObject(extraEvents).toString());
            }
            database.insert(tableName, null, values);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.call(0);
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise the insert is
            // rolled back.
            try {
                database.endTransaction();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * All ids are deleted in one transaction, so either the whole batch is removed or none of it
     * is. An empty list commits nothing. Failures are only printed, and the rows stay in the table
     * to be sent by a later flush.
     */
    public final void deleteEvents(String tableName, List<Long> idList) {
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (Long id : idList) {
                database.delete(
                        tableName,
                        "_id = ?",
                        new String[]{String.valueOf(id)});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
