/*
 * Static helpers that read install, manifest and telephony data about the host app and device,
 * several of them caching their first result in static fields. isUpgradeUser and
 * getAppBuildChannel query PackageManager once and keep the answer for later calls. getNetworkType
 * depends on hasPermission before it touches TelephonyManager. toMap flattens one level of a JSON
 * object into a map.
 */
package com.milavia.report.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DeviceInfoUtils {

   /**
    * Empty means not yet resolved; once getAppBuildChannel stores a non-empty value, later calls
    * return it without a lookup.
    */
   public static String appBuildChannel = "";
   /**
    * Null until isUpgradeUser first succeeds; after that the stored answer is returned without
    * querying PackageManager.
    */
   public static Boolean upgradeUser;
   public static Boolean cachedFlag;
   public static long cachedTimestamp = -1;
   public static String cachedText;

    public static boolean isUpgradeUser() {
        if (upgradeUser != null) return upgradeUser;

        try {
            PackageInfo pkgInfo = ReportManager.appContext.getPackageManager()
                    .getPackageInfo(ReportManager.appContext.getPackageName(), 0);

            // An app installed and never updated has equal first-install and last-update times, so
            // any difference marks an upgrade; for example, 1000 and 1000 give false, while 1000
            // and 5000 give true.
            upgradeUser = pkgInfo.firstInstallTime != pkgInfo.lastUpdateTime;
            Logger.log("firstInstallTime=" + pkgInfo.firstInstallTime
                    + " lastUpdateTime=" + pkgInfo.lastUpdateTime
                    + " isUpgradeUser=" + upgradeUser);

            return upgradeUser;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The failure result is not stored, so the next call queries PackageManager again.
            return false;
        }
    }


    public static String getAppBuildChannel(Context context) {
        if (!TextUtils.isEmpty(appBuildChannel)) return appBuildChannel;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // A missing key yields unknown. If metaData itself is null, the field stays empty:
                // this call returns the empty string and the next call looks again.
                appBuildChannel = metaData.getString("app.build.channel", "unknown");
                Logger.log("appBuildChannel = " + appBuildChannel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            appBuildChannel = "unknown";
        }

        return appBuildChannel;
    }


    /**
     * Copies only top-level keys; nested objects and arrays are stored as the values opt returns,
     * not converted into maps or lists.
     */
    public static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> out = new HashMap<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String k = it.next();
            out.put(k, json.opt(k));
        }
        return out;
    }

    /**
     * 检查是否拥有某个权限
     */
    public static boolean hasPermission(Context ctx, String perm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // checkSelfPermission is looked up and called by reflection, so any lookup,
                // invocation or unboxing failure is caught and treated as not granted.
                Method m = Class.forName("android.content.Context").getMethod("checkSelfPermission", String.class);
                return ((Integer) m.invoke(ctx, perm)) == PackageManager.PERMISSION_GRANTED;
            } catch (Throwable ignore) {
                return false;
            }
        } else {
            // Before API 23, permissions are granted at install, so the PackageManager check for
            // this package gives the answer.
            return ctx.getPackageManager().checkPermission(perm, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 获取网络类型（兼容 Android 7.0+）
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony calls below may throw without the phone-state permission, so unknown is
        // returned instead of calling them.
        if (tm == null || !hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        // getDataNetworkType exists from API 24; older releases use getNetworkType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return tm.getDataNetworkType();
        } else {
            return tm.getNetworkType();
        }
    }


}
