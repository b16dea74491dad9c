/*
 * Queues ad-track reports in the report_event table and uploads batches of up to twenty to the
 * report URL plus "/adtrack", using its own HandlerThread. The flow matches BehaviorReporter:
 * enqueueReport posts saveReport and, once oaidReady, a flush that resets with each call. The
 * requesting flag allows one upload at a time; success deletes the batch and drains the next, and
 * failure retries after thirty seconds. Each item also carries the ad show and click counter maps
 * read from shared preferences, with their summed totals.
 */
package com.milavia.report.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender {
    /**
     * The show and click counters are read from preferences again for every row, so all items in a
     * batch carry the counts at upload time, not at event time.
     */
    public static void flushReports() {
        if (requesting) {
            Logger.log("Pre report is requesting, will pending");
            return;
        }
        EventDatabase eventDatabase = EventDatabase.getInstance(ReportManager.appContext);
        List<EventRecord> reports = eventDatabase.queryEvents("report_event", "20");
        if (reports.isEmpty()) {
            Logger.log("The report data is empty");
            return;
        }

        // With no config or an empty report URL, the built-in base is used; the URL is built once
        // for the whole batch.
        String reportUrl = ReportManager.config != null ? ReportManager.config.getReportUrl() : null;
        String url = OaidStore.buildUrl(
                ReportManager.appContext,
                (TextUtils.isEmpty(reportUrl) ? "https://track.report.example" : reportUrl) + "/adtrack");
        List<Long> completedIds = new ArrayList<>();
        List<Map<String, Object>> reportMaps = new ArrayList<>();
        for (EventRecord record : reports) {
            Map<String, Object> item = new HashMap<>();
            item.put("key", record.key);
            // Unlike AdTrackSubmitCallback, which sends the current time, this sends the timestamp
            // stored when the event was queued.
            item.put("ts", record.timestamp);
            if (record.extras != null) {
                item.put("ext", record.extras);
            }
            String appLogChannel = ReportManager.getAppLogChannel();
            if (!TextUtils.isEmpty(appLogChannel)) {
                item.put("jchannel", ReportManager.getAppLogChannel());
            }
            // The expected form is an object of objects mapping names to counts, for example
            // {"a":{"x":2}}. A top-level value that is not an object becomes an empty inner map,
            // and a non-numeric count becomes 0 through optInt.
            String adShowCountersJson = SharedPrefsStore.getPreferences().getString("key_ad_show_counter_map", null);
            Map<String, Map<String, Integer>> adShowCounterMap = null;
            if (!TextUtils.isEmpty(adShowCountersJson)) {
                try {
                    JSONObject json = new JSONObject(adShowCountersJson);
                    Map<String, Map<String, Integer>> map = new HashMap<>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Map<String, Integer> stringIntegerMap = new HashMap<>();
                        final JSONObject adShowJson = json.optJSONObject(key);
                        if (adShowJson != null) {
                            Iterator<String> adKeys = adShowJson.keys();
                            while (adKeys.hasNext()) {
                                final String adKey = adKeys.next();
                                final int count = adShowJson.optInt(adKey);
                                stringIntegerMap.put(adKey, count);
                            }
                        }
                        map.put(key, stringIntegerMap);
                    }
                    // This is assigned only after the whole string parses, so a JSONException
                    // leaves the map null and the item gets neither ad_s nor ad_s_count.
                    adShowCounterMap = map;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (adShowCounterMap != null) {
                // Sums every count across all inner maps; for example
                // {"a":{"x":2,"y":3},"b":{"z":1}} gives ad_s_count 6.
                int totalCount = 0;
                item.put("ad_s", adShowCounterMap);
                for (Map.Entry<String, Map<String, Integer>> adShowChannelCounter : adShowCounterMap.entrySet()) {
                    for (Map.Entry<String, Integer> ch : adShowChannelCounter.getValue().entrySet()) {
                        totalCount += ch.getValue();
                    }
                }
                item.put("ad_s_count", totalCount);
            }

            // The click counters are parsed and summed the same way as the show counters and sent
            // as ad_c and ad_c_count.
            String adClickCountersJson = SharedPrefsStore.getPreferences().getString("key_ad_click_counter_map", null);
            Map<String, Map<String, Integer>> adClickCounterMap = null;
            if (!TextUtils.isEmpty(adClickCountersJson)) {
                try {
                    JSONObject json = new JSONObject(adClickCountersJson);
                    Map<String, Map<String, Integer>> map = new HashMap<>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Map<String, Integer> stringIntegerMap = new HashMap<>();
                        final JSONObject adClickJson = json.optJSONObject(key);
                        if (adClickJson != null) {
                            Iterator<String> adKeys = adClickJson.keys();
                            while (adKeys.hasNext()) {
                                final String adKey = adKeys.next();
                                final int count = adClickJson.optInt(adKey);
                                stringIntegerMap.put(adKey, count);
                            }
                        }
                        map.put(key, stringIntegerMap);
                    }
                    adClickCounterMap = map;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (adClickCounterMap != null) {
                int totalCount = 0;
                item.put("ad_c", adClickCounterMap);
                for (Map.Entry<String, Map<String, Integer>> adClickChannelCounter : adClickCounterMap.entrySet()) {
                    for (Map.Entry<String, Integer> ch : adClickChannelCounter.getValue().entrySet()) {
                        totalCount += ch.getValue();
                    }
                }
                item.put("ad_c_count", totalCount);
            }
            reportMaps.add(item);
            // completedIds matches this batch exactly, so onSuccess deletes only rows that were
            // sent.
            completedIds.add(record.id);
        }
        HttpRequest httpRequest = new HttpRequest(url, new JSONArray(reportMaps), new HttpRequest.ResponseCallback() {
            @Override
            public void onFailure(int status, String error) {
                ReportSender.setRequesting(false);
                // retryRunnable calls flushNow, which reposts the flush only while oaidReady is
                // true.
                handler.postDelayed(retryRunnable, 30000L);
            }

            @Override
            public void onSuccess(@NonNull JSONObject response) {
                ReportSender.setRequesting(false);
                EventDatabase eventDatabase = EventDatabase.getInstance(ReportManager.appContext);
                // The rows are deleted before flushNow, so the next query does not return them
                // again; draining stops when the table is empty.
                eventDatabase.deleteEvents("report_event", completedIds);
                ReportSender.flushNow();
            }
        });
        // The flag is set before execute, so flushes that run during the request return early;
        // both callbacks clear it.
        ReportSender.setRequesting(true);
        httpRequest.execute();
    }

    /**
     * ensureHandler creates this lazily; it runs saveReport and flushReports on the "xh_report"
     * thread, separate from the behavior thread.
     */
    public static Handler handler = null;
    /**
     * These are fixed instances, so removeCallbacks can match and cancel a flush posted earlier.
     */
    public static final Runnable flushRunnable = ReportSender::flushReports;
    public static final Runnable retryRunnable = ReportSender::flushNow;

    /**
     * The insert is posted before the flush on the same looper, so it runs first. Repeated calls
     * cancel and restart the one-second delay; for example, three calls 200 ms apart give one
     * flush about a second after the last call.
     */
    public static void enqueueReport(final String key, final long timestamp, final Map<String, Object> extraEvents) {
        ensureHandler();
        handler.post(() -> saveReport(key, timestamp, extraEvents));
        if (ReportManager.oaidReady) {
            handler.removeCallbacks(flushRunnable);
            handler.postDelayed(flushRunnable, 1000L);
        }
    }

    /**
     * Posts the flush with no delay, but only once oaidReady is true.
     */
    public static void flushNow() {
        ensureHandler();
        if (ReportManager.oaidReady) {
            handler.removeCallbacks(flushRunnable);
            handler.post(flushRunnable);
        }
    }

    /**
     * insertEvent calls AdTrackSubmitCallback only when the row cannot be stored, and the event is
     * then sent at once.
     */
    public static void saveReport(final String key, final long timestamp, final Map extraEvents) {
        EventDatabase database = EventDatabase.getInstance(ReportManager.appContext);
        database.insertEvent(
                "report_event",
                key,
                timestamp,
                extraEvents,
                new AdTrackSubmitCallback(database, key, extraEvents));
    }

    /**
     * Guard that allows one flushReports upload at a time; setRequesting sets and clears it.
     */
    public static boolean requesting = false;

    public static boolean setRequesting(boolean adTrackRequesting) {
        ReportSender.requesting = adTrackRequesting;
        return ReportSender.requesting;
    }

    /**
     * synchronized so that concurrent first calls create only one HandlerThread.
     */
    public static synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("xh_report");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }
}
