package com.milavia.report.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The SDK's one preferences file: recorded events, cached server configs, counters and times.
 */
public class SharedPrefsStore {

    public static SharedPreferences getPreferences() {
        return ReportManager.appContext.getSharedPreferences("fun_report_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    /** The cached init config, or null when none is stored or it does not parse. */
    public static InitConfig getInitConfig() {
        JSONObject json = readJson("key_init_config");
        return json == null ? null : InitConfig.fromJson(json);
    }

    public static IbuResult getIbuConfig() {
        return IbuResult.fromJson(readJson("key_ibu_config"));
    }

    private static JSONObject readJson(String key) {
        String text = getPreferences().getString(key, null);
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isRecorded(String eventName) {
        return getPreferences().getBoolean("key_recorded_" + eventName, false);
    }

    public static void markRecorded(String eventName) {
        getPreferences().edit().putBoolean("key_recorded_" + eventName, true).apply();
    }

    /** Whether the event already happened on this install. */
    public static boolean hasEvent(String eventName) {
        return isRecorded(eventName);
    }

    public static void saveTime(String eventName, long timeMillis) {
        getPreferences().edit().putLong("key_time_" + eventName, timeMillis).apply();
    }

    public static void saveRequestTime(String eventName, long timeMillis) {
        getPreferences().edit().putLong("key_request_time_" + eventName, timeMillis).apply();
    }

    public static int getEventCount(String eventName) {
        return getPreferences().getInt("key_event_count_" + eventName, 0);
    }
}
