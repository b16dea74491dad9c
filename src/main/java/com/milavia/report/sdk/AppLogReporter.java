/*
 * Queues AppLog events in the applog_event table and uploads them in batches. onEventRegister
 * stores an event, then calls rollbackEvent, which reads every stored row in _id order and sends
 * them as one batch through AppLogClient.send. The sending flag keeps only one batch in flight,
 * and on success only the ids in that batch are deleted.
 */
package com.milavia.report.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game events for AppLog. Each is stored in applog_event first; rollbackEvent sends the stored
 * events once the AppLog session is started and deletes them after the upload succeeds.
 */
public class AppLogReporter {
    private static volatile boolean sending;

    public static void onEventRegister(String method, boolean success) {
        try {
            JSONObject params = new JSONObject().put("method", method).put("is_success", success);
            store(new JSONObject().put("event", "register").put("params", params));
        } catch (Exception e) {
            Logger.log("register event not stored: " + e);
        }
        rollbackEvent();
    }

    private static void store(JSONObject event) {
        SQLiteDatabase database = EventDatabase.getInstance(ReportManager.appContext).openDatabase();
        // With no database the event is dropped without a log line.
        if (database == null) return;
        ContentValues values = new ContentValues();
        values.put("event_extra_events", event.toString());
        database.insert("applog_event", null, values);
    }

    public static synchronized void rollbackEvent() {
        // Without an appKey the rows wait; AppLogClient.init calls this again once the session
        // starts.
        if (sending || AppLogClient.INSTANCE.appKey == null) return;
        EventDatabase eventDatabase = EventDatabase.getInstance(ReportManager.appContext);
        SQLiteDatabase database = eventDatabase.openDatabase();
        if (database == null) return;
        final List<Long> ids = new ArrayList<>();
        JSONArray events = new JSONArray();
        try (Cursor cursor = database.query("applog_event", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                events.put(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("event_extra_events"))));
            }
        } catch (Exception e) {
            Logger.log("applog events not read: " + e);
            // Any row that fails to parse ends the read, and nothing is sent on this call.
            return;
        }
        if (ids.isEmpty()) return;
        sending = true;
        AppLogClient.INSTANCE.send(events, new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response) {
                // Rows added during the upload are kept: if rows 1-3 were sent and row 4 was added
                // meanwhile, 1-3 are deleted and the rerun sends 4.
                eventDatabase.deleteEvents("applog_event", ids);
                sending = false;
                rollbackEvent();
            }

            @Override
            public void onFailure(int status, String error) {
                // The rows stay stored and go out with the next call.
                sending = false;
            }
        });
    }
}
