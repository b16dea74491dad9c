/*
 * Static helpers for app-wide values: fixed channel and statistics ids, the download channel read
 * from the application meta-data, and a check for an installed package. The download channel is
 * cached in a static field by the first call that takes a context, and the no-argument overload
 * depends on that.
 */
package com.gartebex.ba;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App-wide settings: the channel package, the statistics app id, the download channel and the
 * application meta-data.
 */
public class AppUtil {

    /**
     * Application meta-data key of the download (distribution) channel.
     */
    public static final String DOWNLOAD_CHANNEL_KEY = "DownloadChannelId";

    /**
     * null means not read yet; an absent value is cached as "" so the lookup is not repeated.
     */
    private static String downloadChannelId;

    /**
     * The package that holds the channel's DodPlatform.
     */
    public static String getChannelPkgName() {
        return "com.gartebex.ba.dmjh";
    }

    public static String getStatisticsAppId() {
        return "YOUR_GAMER_APP_ID";
    }

    /**
     * Read once from the meta-data and kept; "" when the manifest has none.
     */
    public static String GetDownloadChannelId(Context context) {
        if (downloadChannelId == null) {
            String value = GetMetaDataFromApplication(context, DOWNLOAD_CHANNEL_KEY);
            downloadChannelId = value == null ? "" : value;
        }
        return downloadChannelId;
    }

    /**
     * The value read by GetDownloadChannelId(Context), "" before it.
     */
    public static String GetDownloadChannelId() {
        return downloadChannelId == null ? "" : downloadChannelId;
    }

    public static boolean checkAppInstalled(Context context, String pkg) {
        try {
            // Throws NameNotFoundException for a package that is absent or hidden from this app by
            // package visibility rules.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The string value for key, or a non-zero int value as text; null when the key is absent,
     * holds 0, or the lookup fails.
     */
    public static String GetMetaDataFromApplication(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // getString gives null for a value of another type, so an int like 1001 falls to
            // getInt and returns "1001", while a boolean or 0 gives null.
            String result = metaData.getString(key);
            if (result == null) {
                int i = metaData.getInt(key, 0);
                if (i != 0) {
                    result = String.valueOf(i);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
