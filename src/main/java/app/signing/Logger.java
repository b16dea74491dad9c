/*
 * Thin wrappers over android.util.Log under the single tag SdkLog. They log unconditionally, so
 * callers check the AppConfig flags themselves.
 */
package app.signing;

import android.util.Log;

/**
 * Library log lines, written to android.util.Log.
 */
public class Logger {
    public static final String TAG = "SdkLog";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
