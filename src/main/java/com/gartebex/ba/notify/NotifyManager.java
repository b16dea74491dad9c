/*
 * Schedules one-shot notifications by id through AlarmManager. Each one's parameters are kept as
 * JSON in the "notify" SharedPreferences file under "notify" plus the id, e.g. key "notify7" for
 * id 7. sendNotify saves the data and sets the alarm. cancleNotify reads the data back to rebuild
 * an equal PendingIntent, cancels both the shown notification and the alarm, and drops the key.
 * NotifyBroadcastReceiver calls removeData when the alarm fires.
 */
package com.gartebex.ba.notify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class NotifyManager {
    private static final String Key = "notify";

    /**
     * Does nothing when no data is stored for id, as happens after the alarm has fired and the
     * receiver removed it.
     */
    public static void cancleNotify(Context ctx, int id) {
        PendingIntent pi = getData(ctx, id);
        if (pi != null) {
            NotificationManager mNotificationManager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(id);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // The rebuilt PendingIntent targets the same receiver with the same request code,
            // which lets AlarmManager match it to the alarm set by sendNotify.
            am.cancel(pi);
            removeKey(ctx, Key + id);
        }
    }

    private static PendingIntent getData(Context ctx, int id) {
        String json = getStringForKey(ctx, Key + id, "");
        // Returns null for a missing or empty entry, a stored id that differs from the one asked
        // for, or JSON that fails to parse.
        if (json != null && json.length() > 0) {
            try {
                JSONObject data = new JSONObject(json);
                if (data.getInt("id") == id) {
                    return getPendingIntent(ctx, id, data.getString("tickerText"), data.getString("title"),
                            data.getString("message"));
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static PendingIntent getPendingIntent(Context ctx, int id, String tickerText, String title, String message) {
        Intent mIntent = new Intent(ctx, NotifyBroadcastReceiver.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("title", title);
        mIntent.putExtra("message", message);
        mIntent.putExtra("tickerText", tickerText);
        // id doubles as the request code, so each id has its own PendingIntent and a repeat call
        // replaces the earlier one.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }

    private static String getStringForKey(Context ctx, String key, String defaultValue) {
        SharedPreferences mSharedPreferences = ctx.getSharedPreferences("notify", Context.MODE_PRIVATE);
        return mSharedPreferences.getString(key, defaultValue);
    }

    private static void removeKey(Context ctx, String key) {
        SharedPreferences mSharedPreferences = ctx.getSharedPreferences("notify", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * A JSON error is swallowed and nothing is stored.
     */
    private static void saveData(Context ctx, int id, String tickerText, String title, String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("title", title);
            data.put("message", message);
            data.put("tickerText", tickerText);
            String json = data.toString();
            setStringForKey(ctx, Key + id, json);
            return;
        } catch (Exception e) {
        }
    }

    public static void sendNotify(Context ctx, int id, String tickerText, String title, String message, int delay) {
        // delay is in seconds and is multiplied by a long, so a large delay cannot overflow int; a
        // delay of 30 gives now plus 30000 ms.
        long delayTime = System.currentTimeMillis() + delay * 1000L;
        PendingIntent sender = getPendingIntent(ctx, id, tickerText, title, message);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        saveData(ctx, id, tickerText, title, message);
        // RTC_WAKEUP wakes the device when the wall-clock time is reached, though on newer Android
        // versions set may deliver the alarm later than requested.
        am.set(AlarmManager.RTC_WAKEUP, delayTime, sender);
    }

    private static void setStringForKey(Context ctx, String key, String value) {
        SharedPreferences mSharedPreferences = ctx.getSharedPreferences("notify", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the entry is saved before the method returns.
        edit.commit();
    }

    public static void removeData(Context ctx, int id) {
        removeKey(ctx, Key + id);
    }
}
