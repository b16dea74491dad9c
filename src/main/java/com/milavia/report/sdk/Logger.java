package com.milavia.report.sdk;

import android.util.Log;

/**
 * Logcat output of the SDK, only when the config enables it.
 */
public class Logger {
    public static void log(String message) {
        if (ReportManager.isLogEnabled()) {
            Log.d("FunReportSdk", message);
        }
    }
}
