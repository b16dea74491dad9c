/*
 * Queues at most one heartbeat per local calendar day. The stored trigger time is compared with
 * now by isSameDay; when none is stored or the days differ, the new time is saved and an
 * xh_heartbeat event is sent through ReportSender.
 */
package com.milavia.report.sdk;

import java.util.Calendar;

public class HeartbeatChecker {
    public static void sendHeartbeat() {
        long triggerTime = SharedPrefsStore.getPreferences().getLong("key_heartbeat_trigger_time", 0L);
        long currentTime = System.currentTimeMillis();
        Logger.log("check heartbeat");
        // Example: a stored time of 23:50 and a current time of 00:10 the next day give different
        // days, so a heartbeat is sent only twenty minutes later.
        if (triggerTime == 0L || !isSameDay(triggerTime, currentTime)) {
            SharedPrefsStore.getPreferences().edit().putLong("key_heartbeat_trigger_time", currentTime).apply();
            Logger.log("report heartbeat");
            ReportSender.enqueueReport(
                    "xh_heartbeat",
                    currentTime,
                    null);
        }
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so the day boundary follows local
     * time.
     */
    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeMillis1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeMillis2);
        // 判断 era, year 和 day of year 是否相同
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
