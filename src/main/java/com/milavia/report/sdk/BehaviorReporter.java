/*
 * Queues behavior events in the behavior_event table and uploads them in batches of at most five,
 * using its own HandlerThread. enqueueBehavior posts the insert and, once ReportManager.oaidReady
 * is set, a flush one second later; flushBehaviorEvents reads a batch, merges getCommonInfo fields
 * into each row and posts it. The static requesting flag allows one upload at a time. On success
 * the sent ids are deleted and flushing repeats until the table is empty; on failure it retries
 * after thirty seconds. Events stored before oaidReady wait for a later enqueueBehavior or
 * flushNow.
 */
package com.milavia.report.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.milavia.openid.sdk.FunOpenIDSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorReporter {

    /**
     * flushRunnable runs this on the handler thread. While an earlier upload is outstanding it
     * returns at once; the rows it skips are picked up by the flushNow that follows that upload's
     * success or its delayed retry.
     */
    public static void flushBehaviorEvents() {
        if (BehaviorReporter.requesting) {
            Logger.log("Pre behavior report is requesting, will pending");
            return;
        }
        EventDatabase eventDatabase = EventDatabase.getInstance(ReportManager.appContext);
        // The string "5" becomes the SQL LIMIT, so one request carries at most five rows; no
        // ordering is requested.
        List<EventRecord> behaviorReports = eventDatabase.queryEvents("behavior_event", "5");
        if (behaviorReports.isEmpty()) {
            Logger.log("The behavior report data is empty");
            return;
        }

        // completedIds holds exactly the rows put into this batch, so onSuccess deletes only those
        // and leaves rows inserted meanwhile for the next round.
        List<Long> completedIds = new ArrayList<>();
        List<Map<String, Object>> behaviorMaps = new ArrayList<>();
        for (EventRecord record : behaviorReports) {
            Map<String, Object> item = new HashMap<>();
            item.put("eventId", record.key);
            if (record.extras != null) {
                item.put("attributes", record.extras);
            }
            // Each row gets a fresh common map, so its "ts" is the upload time; the stored
            // record.timestamp is not sent.
            item.putAll(BehaviorReporter.getCommonInfo(ReportManager.appContext));
            behaviorMaps.add(item);
            completedIds.add(record.id);
        }
        String url = "https://behavior.report.example/";
        HttpRequest httpRequest = new HttpRequest(url, new JSONArray(behaviorMaps), new HttpRequest.ResponseCallback() {
            @Override
            public void onFailure(int status, String error) {
                BehaviorReporter.setRequesting(false);
                // retryRunnable calls flushNow, which reposts the flush only if oaidReady is still
                // true.
                handler.postDelayed(retryRunnable, 30000L);
            }

            @Override
            public void onSuccess(@NonNull JSONObject response) {
                BehaviorReporter.setRequesting(false);
                EventDatabase eventDatabase = EventDatabase.getInstance(ReportManager.appContext);
                // The sent rows are deleted before flushNow, so the next query does not return
                // them again; the chain ends when queryEvents returns an empty list.
                eventDatabase.deleteEvents("behavior_event", completedIds);
                BehaviorReporter.flushNow();
            }
        });
        // The flag is set just before execute, so any flush that runs while the request is
        // outstanding returns early; both callbacks clear it.
        BehaviorReporter.setRequesting(true);
        httpRequest.execute();
    }

    /**
     * Builds a flat string map of screen size, device, system, network, app and identity fields
     * for each uploaded behavior row. The encrypted android id and OAID are cached in OaidStore
     * once computed, and userId and jchannel are added only when they are non-empty.
     */
    public static Map getCommonInfo(Context context) {
        final Map<String, String> params = new HashMap<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put("w", String.valueOf(metrics.widthPixels));
        // 设备高度
        params.put("h", String.valueOf(metrics.heightPixels));
        // 设备型号
        params.put("model", Build.MODEL);
        // 设备制造商
        params.put("manu", Build.MANUFACTURER);
        // 设备品牌
        params.put("brand", Build.BRAND);
        // 系统版本
        params.put("sysv", String.valueOf(Build.VERSION.SDK_INT));
        // 设备语言地区
        params.put("locale", Locale.getDefault().getCountry());
        //运营商
        String opcode = "";
        // Any Throwable from the telephony lookup is printed and swallowed, and opcode stays the
        // empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                opcode = tm.getNetworkOperator();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("opcode", opcode);
        // 网络类型
        params.put("net", String.valueOf(DeviceInfoUtils.getNetworkType(context)));
        params.put("sdkna", FunReportSdk.getInstance().getSdkVersion());
        // app version code
        params.put("appv", FunOpenIDSdk.getAppVersionCode(context));
        // app version name
        params.put("appvn", FunOpenIDSdk.getAppVersionName(context));
        // app 包名
        params.put("app", context.getPackageName());
        String androidId = ReportManager.getPrivacyProvider().getAndroidId();
        params.put("anid", androidId);
        // oaid
        params.put("oaid", OaidStore.oaid);
        // The value is recomputed only while the cached one is empty; once set, it is reused even
        // if the android id changes later.
        if (TextUtils.isEmpty(OaidStore.androidIdCode)) {
            OaidStore.androidIdCode = FunOpenIDSdk.getAESEncrypt(ReportManager.getPrivacyProvider().getAndroidId());
        }
        params.put("a_code", OaidStore.androidIdCode);
        // Cached the same way as a_code: encrypted from OaidStore.oaid only while oaidCode is
        // empty.
        if (TextUtils.isEmpty(OaidStore.oaidCode)) {
            OaidStore.oaidCode = FunOpenIDSdk.getAESEncrypt(OaidStore.oaid);
        }
        params.put("o_code", OaidStore.oaidCode);
        // The same token is sent under both "token" and "tk".
        params.put("token", ReportManager.getToken());
        params.put("tk", ReportManager.getToken());
        // 平台
        params.put("plat", "a");
        // 渠道号
        String channel = DeviceInfoUtils.getAppBuildChannel(context);
        params.put("channel", channel);
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("ts", timestamp);

        if (!TextUtils.isEmpty(OaidStore.userId)) {
            params.put("userId", OaidStore.userId);
        }

        String appLogChannel = ReportManager.getAppLogChannel();
        if (!TextUtils.isEmpty(appLogChannel)) {
            params.put("jchannel", appLogChannel);
        }
        return params;
    }

    /**
     * ensureHandler creates this lazily, and enqueueBehavior and flushNow post saveBehavior and
     * flushBehaviorEvents to its single looper thread.
     */
    public static Handler handler = null;
    /**
     * These are fixed instances, so removeCallbacks finds the exact object that was posted earlier
     * and can cancel it.
     */
    public static final Runnable flushRunnable = BehaviorReporter::flushBehaviorEvents;
    public static final Runnable retryRunnable = BehaviorReporter::flushNow;

    /**
     * The insert and the flush share one looper, so the insert runs first. Each call cancels the
     * pending flush and restarts the one-second delay. Example: three calls 200 ms apart give a
     * single flush about one second after the last call.
     */
    public static void enqueueBehavior(final String key, final long timestamp, final Map<String, Object> extraEvents) {
        ensureHandler();
        handler.post(() -> saveBehavior(key, timestamp, extraEvents));
        if (ReportManager.oaidReady) {
            handler.removeCallbacks(flushRunnable);
            handler.postDelayed(flushRunnable, 1000L);
        }
    }

    /**
     * Unlike enqueueBehavior, this posts the flush with no delay; it does nothing until oaidReady
     * is true.
     */
    public static void flushNow() {
        ensureHandler();
        if (ReportManager.oaidReady) {
            handler.removeCallbacks(flushRunnable);
            handler.post(flushRunnable);
        }
    }

    /**
     * insertEvent calls BehaviorSubmitCallback only when the row cannot be stored, and the event
     * is then uploaded at once.
     */
    public static void saveBehavior(final String key, final long timestamp, final Map extraEvents) {
        EventDatabase database = EventDatabase.getInstance(ReportManager.appContext);
        database.insertEvent(
                "behavior_event",
                key,
                timestamp,
                extraEvents,
                new BehaviorSubmitCallback(database, key, extraEvents));
    }

    /**
     * Guard that allows one flushBehaviorEvents upload at a time; setRequesting sets and clears
     * it.
     */
    public static boolean requesting = false;

    public static boolean setRequesting(boolean behaviorRequesting) {
        return BehaviorReporter.requesting = behaviorRequesting;
    }

    /**
     * synchronized so that concurrent first calls create only one HandlerThread; this code never
     * quits the thread.
     */
    public static synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("behavior_report");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }
}
