/*
 * Static device and app helpers that reach the system through UnityPlayer.currentActivity, so they
 * need a current Unity activity. They cover a persisted device id in the activity's private
 * preferences, notification scheduling through NotifyManager, and network and operator lookup.
 * They also answer version and locale queries, run root checks and read cached manifest meta-data.
 * getDeviceId builds on getValue, setValue, DeviceUtil and getRandomString, and getOperatorName
 * builds on getNetworkType.
 */
package com.gartebex.ba;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gartebex.ba.notify.NotifyManager;
import com.weltazo.tool.DeviceUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;
import java.util.Random;

public class DeviceHelper {

    /**
     * Manifest meta-data bundle, loaded on the first getMetaData call and reused after that.
     */
    private static Bundle metaData = null;

    public static String getPhoneNumber (){
        return "";
    }

    /**
     * Prefers the stored id. An empty or blank one is replaced by the IMEI, and an empty IMEI by
     * 32 random letters and digits. The result is written back on every call, so later calls
     * return the same value.
     */
    public static String getDeviceId (){
        String value = getValue(KEY_DEVICE_ID);
        if (value == null || value.trim().length() == 0) {
            value = DeviceUtil.getIMEI(UnityPlayer.currentActivity.getApplicationContext());
            if (value.length() == 0) {
                value = getRandomString(32);
            }
        }
        setValue(KEY_DEVICE_ID, value);
        return value;
    }
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /**
     * Reads from getPreferences, which is private to the current activity; a missing key yields
     * the default empty string.
     */
    public static String getValue(String key){
        return UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setValue(String key, String value){
        SharedPreferences.Editor sharedata = UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE).edit();
        sharedata.putString(key, value);
        // apply writes to disk asynchronously, but the new value is visible to getValue at once.
        sharedata.apply();
    }

    public static void sendNotify(int id, String title, String content, String schedule, int time) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        // Any earlier notification with this id is cancelled before the new one is sent.
        NotifyManager.cancleNotify(context, id);
        NotifyManager.sendNotify(context, id, title, content, schedule, time);
    }

    public static void cancleNotify(int id) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        NotifyManager.cancleNotify(context, id);
    }

    public static String getOperatorName() {
        TelephonyManager manager = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String network = getNetworkType();
        // The "wifi" result selects the network operator name; any other result, including "none",
        // uses the SIM operator name.
        if (network == "wifi") {
            return manager.getNetworkOperatorName();
        } else {
            return manager.getSimOperatorName();
        }
    }

    public static String getNetworkType() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns "none" when there is no connectivity service, or when no network is active,
        // available, and connected or connecting.
        if (connMgr == null) {
            return "none";
        }
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (null == activeNetworkInfo || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnectedOrConnecting()) {
            return "none";
        }

        int nType = activeNetworkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = activeNetworkInfo.getSubtype();
            // NR is tested before the switch and maps to "5g". Other mobile subtypes map to "2g",
            // "3g" or "4g", while unlisted subtypes and non-mobile transports give "unknown".
            if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                return "5g";
            }
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                default:
                    return "unknown";
            }
        }
        return "unknown";
    }

    public static int getVersionCode() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            String packageName = activity.getPackageName();
            // Any failure, including the lack of a current activity, yields 0.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionCode;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            String packageName = activity.getPackageName();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (Exception ex) {
            // Any failure yields an empty string rather than null.
            return "";
        }
    }

    /**
     * Only Chinese gets a region suffix: "zh" with country CN gives "zh-CN", and with any other
     * country, for example HK, gives "zh-TW". Other languages return the bare code, for example
     * "en".
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = language + "-" + Locale.getDefault().getCountry();
            if (!language.equals("zh-CN")) {
                language = "zh-TW";
            }
        }
        return language;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getRandomString(int length) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62-character alphabet; nextInt(62) covers
            // indices 0 through 61.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    ///////////////// Root /////////////////////
    public static boolean isDeviceRooted() {
        // Runs the checks in this order: su, busybox, build tags, Superuser.apk. It stops at the
        // first one that succeeds.
        if (checkRootMethod3()) return true;
        if (checkRootMethod4()) return true;
        if (checkRootMethod1()) return true;
        if (checkRootMethod2()) return true;
        return false;
    }

    public static boolean checkRootMethod1(){
        //有些测试固件的ROM中BUILD_TAGS包含有"test-keys"
        String atags = Build.TAGS;
        // A null TAGS value counts as not rooted.
        if (atags != null && atags.contains("test-keys")) {
            return true;
        }
        return false;
    }

    public static boolean checkRootMethod2(){
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                Log.i("ROOT", "find Superuser.apk");
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    public static boolean checkRootMethod3() {
        // Each directory must hold an executable su; a file that exists but cannot be executed
        // does not count.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try{
            for(String path : paths){
                File file = new File(path + "su");
                if(file.exists() && file.canExecute()){
                    Log.i("ROOT", "find su in : " + path);
                    return true;
                }
            }
            return false;
        }catch(Exception e){
            return false;
        }
    }

    public static boolean checkRootMethod4() {
        // Checks the same directories as checkRootMethod3 but looks for an executable busybox
        // instead.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try{
            for(String path : paths){
                File file = new File(path + "busybox");
                if(file.exists() && file.canExecute()){
                    Log.i("ROOT", "find busybox in : " + path);
                    return true;
                }
            }
            return false;
        }catch(Exception e){
            return false;
        }
    }

    ////////////////////////////////////////////

    public static String getMetaData(String key){
        // Returns the string value when present; otherwise a non-zero int is returned as text, so
        // an int value of 0 and a missing key both give null. Any exception, for example a null
        // meta-data bundle, also gives null.
        try{
            if(metaData == null){
                Activity activity = UnityPlayer.currentActivity;
                metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            }

            String ret = metaData.getString(key);
            if(ret == null){
                int val = metaData.getInt(key, 0);
                if(val != 0){
                    ret = String.valueOf(val);
                }
            }
            return ret;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Brand, model and release version come straight from the Build fields.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
