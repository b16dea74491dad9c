/*
 * Keeps the app id as an int; getAppId ignores its context and returns "0" before setAppId runs.
 */
package app.signing;

import android.content.Context;

public class AppInfo {
    private static int appId;

    public static void setAppId(int id) {
        appId = id;
    }

    public static String getAppId(Context context) {
        return String.valueOf(appId);
    }
}
