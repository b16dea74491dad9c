/*
 * Static entry point of the reporting SDK. init stores the application context and config and
 * requests an OAID. It then records environment events (device, debug flags, USB power, root,
 * Xposed frames, emulator traits, accessibility services, VPN, developer options, ADB) and sends a
 * heartbeat. recordEvent is the single gate for events: names already marked in SharedPrefsStore
 * are skipped, upgrade users report only an allow-list, and each newly marked name may start
 * AppLog. onOaidReceived replays a pending start, flushes queues and schedules config loads; the
 * getters fall back to defaults while config is null.
 */
package com.milavia.report.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.openid.sdk.FunOpenIDSdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ReportManager {
    /**
     * Set by init. DeviceInfoUtils.isUpgradeUser and the detection helpers read it, and
     * isUpgradeUser would throw a NullPointerException if recordEvent ran before init.
     */
    public static Context appContext;

    public static ExecutorService executor = Executors.newCachedThreadPool();
    public static FunReportConfig config;
    /**
     * Set true in onOaidReceived; nothing shown resets it.
     */
    public static boolean oaidReady;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A start request that arrived before the OAID; onOaidReceived reports xh_start for it and
     * clears startRequested.
     */
    public static PendingStartTask pendingStart;
    public static String cachedChannel;
    /**
     * Last referrer read by recordLaunchReferrer; null if the field was unset or the read failed.
     */
    public static String launchReferrer;


    /**
     * Called for every newly marked event. A name equal to the main key records xh_main, which
     * re-enters this method through recordEvent. A name equal to a jkey that is non-empty and not
     * 0 initialises AppLogClient with jappkey. Nothing happens until an InitConfig has been
     * stored.
     */
    public static void checkAppLogActivation(String event) {
        InitConfig config = SharedPrefsStore.getInitConfig();
        if (config == null) return;
        if (TextUtils.equals(event, config.mainEventKey)) {
            recordEvent("xh_main", null, false);
        }
        if (!TextUtils.isEmpty(config.jkey) && !"0".equals(config.jkey) && TextUtils.equals(event, config.jkey)) {
            Logger.log("AppLog激活事件" + event + "发生，开始初始化AppLog");
            // 初始化 AppLog
            AppLogClient.INSTANCE.init(config.jappkey);
        }
    }

    /**
     * Must run before anything else here, because appContext and config are assigned first and
     * every recordEvent below reads them.
     */
    public static void init(Application application, FunReportConfig config) {
        appContext = application;
        ReportManager.config = config;

        // 如果需要，则清空事件记录
        if (config.isNeedClearEvents()) {
            // Wipes every entry in that preference file before any event below is recorded.
            SharedPrefsStore.getPreferences().edit().clear().apply();
        }
        // The OAID arrives asynchronously through onOaidReceived; the events below are recorded
        // without waiting for it.
        FunOpenIDSdk.getOaid(application, ReportManager::onOaidReceived);

        recordEvent("xh_alive", null, false);

        SharedPrefsStore.saveTime("xh_alive", System.currentTimeMillis());

        Map<String, Object> properties = new HashMap<>();
        properties.put("model", Build.MODEL);
        properties.put("manu", Build.MANUFACTURER);
        recordEvent("xh_device", properties, false);

        if ((appContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            recordEvent("xh_is_db_mode", null, false);
        }

        if (Debug.isDebuggerConnected()) {
            recordEvent("xh_is_debugger_cond", null, false);
        }


        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without listening for updates; null means no sticky value exists.
        Intent batteryStatus = appContext.registerReceiver(null, filter);

        if (batteryStatus != null) {
            // The default of -1 when the extra is absent never equals BATTERY_PLUGGED_USB, so no
            // event is recorded.
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            boolean isUsbPlugged = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            if (isUsbPlugged) {
                recordEvent("xh_is_plugged_usb", null, false);
            }
        }

        String secure = SystemProps.getProp("ro.secure");
        // ro.secure of 0 or a found su binary marks the device as rooted; isRooted applies the
        // same rule but caches it.
        if ("0".equals(secure) || SystemProps.hasSuBinary()) {
            recordEvent("xh_is_root", null, false);
        }

        try {
            // The exception is thrown only to capture the current call stack; a frame from
            // XposedBridge means the call passed through that framework.
            throw new Exception("gg");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains("de.robv.android.xposed.XposedBridge")) {
                    recordEvent("xh_is_xposed_ext", null, false);
                    break;
                }
            }
        }

        // Always records exactly one of xh_is_emulator or xh_maybe_emulator.
        checkEmulator(appContext);
        // acb
        List<String> acbStatus = AcbInspector.getEnabledServices(appContext);
        if (!acbStatus.isEmpty()) {

            // Names are joined with a trailing comma, for example a and b become a,b, and the
            // StringBuilder itself, not a String, is put into the map.
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : acbStatus) {
                stringBuilder.append(s).append(",");
            }
            Map<String, Object> acb = new HashMap<>();
            acb.put("acb_ss", stringBuilder);
            recordEvent("xh_is_acb_enabled", acb, false);
        }


        // vpn
        if (NetworkUtils.isVpnInterfacePresent()) {
            // The interface scan and the ConnectivityManager check use separate event names, so
            // either can fire without the other.
            recordEvent("xh_is_vpn2", null, false);
        }

        if (NetworkUtils.isVpnNetworkActive(appContext)) {
            recordEvent("xh_is_vpn", null, false);
        }

        if (isDevelopmentEnabled()) {
            recordEvent("xh_is_development_enabled", null, false);
        }

        // An unset ADB_ENABLED defaults to 0 and counts as disabled.
        if (Settings.Global.getInt(appContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0) {
            recordEvent("xh_is_adb_enabled", null, false);
        }

        // Sent last, after all detection events have been queued.
        HeartbeatChecker.sendHeartbeat();
    }

    /**
     * Callback from FunOpenIDSdk.getOaid. OaidStore.oaid is set before the flushes and the signUrl
     * call below run.
     */
    public static void onOaidReceived(String oaid) {
        Log.d("FunReportSdk", "获取oaid结束，开始初始化策略。oaid=" + oaid);
        OaidStore.oaid = oaid;
        oaidReady = true;
        // startRequested is a Boolean, so both null and false skip. After reporting it is reset to
        // null, so a later call does not replay the start.
        if (pendingStart != null && Boolean.TRUE.equals(pendingStart.startRequested)) {
            Logger.log("activity created, report start after init");
            recordEvent("xh_start", null, false);
            pendingStart.onStartReported();
            pendingStart.startRequested = null;
        }
        ReportSender.flushNow();
        BehaviorReporter.flushNow();
        AppLogReporter.rollbackEvent();

        // InitConfig loads immediately; IBU config and the retry scheduler start one second later.
        InitConfigLoader.INSTANCE.scheduleLoad(0);
        IbuConfigLoader.INSTANCE.scheduleLoad(1 * 1000);
        RetryScheduler.INSTANCE.scheduleLoad(1 * 1000);

        // The status request goes to the configured or default base URL plus /v/v, signed by
        // OaidStore, with an empty JSON body; ConfigResponseListener handles the reply.
        String appStatusUrl = getBaseUrl() + "/v/v";

        String url = OaidStore.signUrl(appContext, appStatusUrl);
        JSONObject requestBody = new JSONObject();
        HttpRequest request = new HttpRequest(url, requestBody, new ConfigResponseListener());
        request.execute();

    }

    public static boolean isDevelopmentEnabled() {
        // Reads through Settings.Secure using the Global key name; an unset value counts as
        // disabled.
        return Settings.Secure.getInt(appContext.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;

    }

    /**
     * 统计模拟器特征：命中明确规则直接上报模拟器，否则按可疑项数量判断
     */
    private static void checkEmulator(Context context) {
        // Each probe yields a ResultCode. Code 1 is a definite emulator marker and ends the check
        // at once with xh_is_emulator. Code 0 means the value was unavailable and adds one
        // suspicious point. Code 2 is an ordinary value.
        int suspiciousCount = 0;
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        // 检查硬件名称
        String hardware = SystemPropertyReader.get("ro.hardware");
        ResultCode hardwareResult;
        if (hardware == null) {
            hardwareResult = new ResultCode(0, null);
        } else {
            // Hardware must equal one of these names exactly after lower-casing, while the later
            // property probes use substring matches.
            switch (hardware.toLowerCase()) {
                case "cancro":
                case "vbox86":
                case "nox":
                case "ttvm":
                case "vbox":
                case "intel":
                case "android_x86":
                    hardwareResult = new ResultCode(1, hardware);
                    break;
                default:
                    hardwareResult = new ResultCode(2, hardware);
                    break;
            }
        }

        if (hardwareResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }

        if (hardwareResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查构建类型
        String flavor = SystemPropertyReader.get("ro.build.flavor");
        ResultCode flavorResult;
        if (flavor == null) {
            flavorResult = new ResultCode(0, null);
        } else {
            String lowerFlavor = flavor.toLowerCase();
            flavorResult = new ResultCode(lowerFlavor.contains("vbox") || lowerFlavor.contains("sdk_gphone") ? 1 : 2, flavor);
        }

        if (flavorResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }

        if (flavorResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查设备型号
        String model = SystemPropertyReader.get("ro.product.model");
        ResultCode modelResult;
        if (model == null) {
            modelResult = new ResultCode(0, null);
        } else {
            String lowerModel = model.toLowerCase();
            modelResult = new ResultCode(lowerModel.contains("google_sdk") || lowerModel.contains("emulator")
                    || lowerModel.contains("android sdk built for x86") ? 1 : 2, model);
        }

        if (modelResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }

        if (modelResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查设备制造商
        String manufacturer = SystemPropertyReader.get("ro.product.manufacturer");
        ResultCode manufResult;
        if (manufacturer == null) {
            manufResult = new ResultCode(0, null);
        } else {
            String lowerManufacturer = manufacturer.toLowerCase();
            manufResult = new ResultCode(lowerManufacturer.contains("genymotion") || lowerManufacturer.contains("netease") ? 1 : 2, manufacturer);
        }

        if (manufResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }

        if (manufResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查设备板型
        String board = SystemPropertyReader.get("ro.product.board");
        ResultCode boardResult;
        if (board == null) {
            boardResult = new ResultCode(0, null);
        } else {
            String lowerBoard = board.toLowerCase();
            boardResult = new ResultCode(lowerBoard.contains("android") || lowerBoard.contains("goldfish") ? 1 : 2, board);
        }

        if (boardResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }

        if (boardResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查主板平台
        String platform = SystemPropertyReader.get("ro.board.platform");
        ResultCode platformResult;
        if (platform == null) {
            platformResult = new ResultCode(0, null);
        } else {
            platformResult = new ResultCode(platform.toLowerCase().contains("android") ? 1 : 2, platform);
        }

        if (platformResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }

        if (platformResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查基带版本
        String baseband = SystemPropertyReader.get("gsm.version.baseband");
        ResultCode basebandResult;
        if (baseband == null) {
            basebandResult = new ResultCode(0, null);
        } else {
            // Unlike the earlier properties, baseband is matched case-sensitively.
            basebandResult = new ResultCode(baseband.contains("1.0.0.0") ? 1 : 2, baseband);
        }

        if (basebandResult.code == 1) {
            recordEvent("xh_is_emulator", null, false);
            return;
        }
        if (basebandResult.code == 0) {
            ++suspiciousCount;
        }

        // 检查第三方应用数量
        String packages = SystemProps.exec("pm list package -3");
        // The list starts with "package:", so the split has one empty element before the names.
        int appCount = TextUtils.isEmpty(packages) ? 0 : packages.split("package:").length - 1;
        // For example, two listed packages give a count of 2 and add a suspicious point; a null or
        // empty command result also counts as 0.
        if (appCount <= 5) {
            ++suspiciousCount;
        }

        // 检查相机闪光灯
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            ++suspiciousCount;
        }

        // 检查相机
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            ++suspiciousCount;
        }

        // 检查蓝牙模块
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth")) {
            ++suspiciousCount;
        }

        // 检查linux进程组
        String cgroup = SystemProps.exec("cat /proc/self/cgroup");
        // Only a null command result counts; the cgroup text itself is never examined.
        ResultCode linuxProcessGroupResult = cgroup == null ? new ResultCode(0, null) : new ResultCode(2, cgroup);

        if (linuxProcessGroupResult.code == 0) {
            ++suspiciousCount;
        }

        // There are twelve possible suspicious points, and four or more mark the device as an
        // emulator. Otherwise the count is sent with xh_maybe_emulator; for example, a missing
        // flash and missing bluetooth give suspectCount 2.
        if (suspiciousCount > 3) {
            recordEvent("xh_is_emulator", null, false);
        } else {
            Map<String, Object> properties = new HashMap<>();
            properties.put("suspectCount", suspiciousCount);
            recordEvent("xh_maybe_emulator", properties, false);
        }

    }


    public static void recordEvent(String name, Map<String, Object> properties, boolean force) {
        // Upgrade detection runs on every call with a non-empty name, so it queues
        // xh_is_upgrade_user directly, outside the allow-list and AppLog activation, the first
        // time it is not yet marked.
        if (TextUtils.isEmpty(name)) return;
        boolean isUpgradeUser = DeviceInfoUtils.isUpgradeUser();
        if (isUpgradeUser && !SharedPrefsStore.isRecorded("xh_is_upgrade_user")) {
            SharedPrefsStore.markRecorded("xh_is_upgrade_user");
            ReportSender.enqueueReport("xh_is_upgrade_user", System.currentTimeMillis(),null);
        }


        // The name is marked before any sending decision. A repeated name therefore does nothing,
        // and an upgrade user's event skipped by the allow-list is never retried.
        if (!SharedPrefsStore.isRecorded(name)) {
            SharedPrefsStore.markRecorded(name);
            if (isUpgradeUser){
                // force lets any event through for upgrade users; otherwise only these names are
                // queued.
                if (force ||
                        TextUtils.equals(name, "xh_alive") ||
                        TextUtils.equals(name, "xh_start") ||
                        TextUtils.equals(name, "xh_device") ||
                        TextUtils.equals(name, "xh_heartbeat") ||
                        TextUtils.equals(name, "xh_png_level") ||
                        TextUtils.equals(name, "xh_main") ||
                        TextUtils.equals(name, "xh_is_ibu") ||
                        TextUtils.equals(name, "xh_is_db_mode") ||
                        TextUtils.equals(name, "xh_is_debugger_cond") ||
                        TextUtils.equals(name, "xh_is_plugged_usb") ||
                        TextUtils.equals(name, "xh_is_root") ||
                        TextUtils.equals(name, "xh_is_xposed_ext") ||
                        TextUtils.equals(name, "xh_maybe_emulator") ||
                        TextUtils.equals(name, "xh_is_emulator") ||
                        TextUtils.equals(name, "xh_is_acb_enabled") ||
                        TextUtils.equals(name, "xh_is_vpn2") ||
                        TextUtils.equals(name, "xh_is_vpn") ||
                        TextUtils.equals(name, "xh_is_development_enabled") ||
                        TextUtils.equals(name, "xh_is_adb_enabled") ||
                        TextUtils.equals(name, "xh_is_upgrade_user")||
                        TextUtils.equals(name, "xh_ubc")||
                        TextUtils.equals(name, "xh_launch_referrer")){
                    ReportSender.enqueueReport(name, System.currentTimeMillis(), properties);
                }else{
                    Logger.log("onEvent isUpgradeUser, not report");
                }
            }else{
                ReportSender.enqueueReport(name, System.currentTimeMillis(), properties);
            }
            // Runs for every newly marked name, even one that was not queued because of the
            // allow-list.
            checkAppLogActivation(name);

        }
    }

    // ========== Getter 方法 ==========
    public static String getAppLogChannel() {
        return config != null ? config.getAppLogChannel() : "";
    }

    /**
     * 记录启动来源（Referrer）
     *
     * @param activity 当前Activity实例
     */
    @SuppressLint("BlockedPrivateApi")
    public static void recordLaunchReferrer(Activity activity) {
        // mReferrer is a private Activity field read by reflection; any failure is swallowed and
        // nothing is reported. The event goes straight to ReportSender, skipping recordEvent's
        // marking, so every call queues it again.
        try {
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            launchReferrer = (String) field.get(activity);
            Log.d("FunReportSdk", "launch referrer = " + launchReferrer);

            Map<String, Object> params = new HashMap<>();
            params.put("referrer", launchReferrer);
            ReportSender.enqueueReport("xh_launch_referrer", System.currentTimeMillis(), params);

        } catch (Throwable ignored) {
        }

    }

    public static String getBaseUrl() {
        String url = config != null ? config.getBaseUrl() : null;
        // An empty or missing configured URL falls back to the built-in host.
        return TextUtils.isEmpty(url) ? "https://report.example" : url;
    }


    public static String getMainProcessName() {
        return config != null ? config.getMainProcessName() : null;
    }

    public static PrivacyProvider getPrivacyProvider() {
        PrivacyProvider provider = config != null ? config.getPrivacyProvider() : null;
        // When none is configured, a new DefaultPrivacyProvider is created on each call.
        return provider != null ? provider : new DefaultPrivacyProvider();
    }

    public static FunReportCallback getReportCallback() {
        return config != null ? config.getReportCallback() : null;
    }

    public static String getToken() {
        return config != null ? config.getToken() : "";
    }

    public static boolean isLogEnabled() {
        return config != null && config.isLogEnabled();
    }

    public static boolean isAcbDetected() {
        // The first call scans enabled services and caches the answer in AcbInspector.enabled;
        // later calls return the cache.
        Boolean cached = AcbInspector.enabled;
        if (cached != null) return cached;
        AcbInspector.enabled = !AcbInspector.getEnabledServices(appContext).isEmpty();
        return AcbInspector.enabled;
    }

    public static boolean isRooted() {
        // Same root rule as init, cached in SystemProps.cachedRooted after the first call.
        Boolean cached = SystemProps.cachedRooted;
        if (cached != null) return cached;
        String secure = SystemProps.getProp("ro.secure");
        SystemProps.cachedRooted = "0".equals(secure) || SystemProps.hasSuBinary();
        return SystemProps.cachedRooted;
    }
}
