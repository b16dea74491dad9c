/*
 * Static facade the host app calls. initSdk wires the app id, endpoint URLs, channel, log and test
 * settings and a gateway request into the signing and download helpers. The other methods forward
 * to device, token, tracking and logging helpers. Background work goes through four thin wrappers
 * over Scheduler, which loadAndNotify and reportAsync use themselves.
 */
package sdk;

import android.content.Context;
import android.text.TextUtils;

import download.Logger;
import download.PackageHelper;
import download.Tracker;

import app.signing.ApiConfig;
import app.signing.AppInfo;
import app.signing.DeviceInfo;
import app.signing.EventReporter;
import app.signing.Scheduler;
import app.signing.TokenHelper;

import org.json.JSONObject;

/**
 * Public SDK surface for the host application.
 */
public class SdkEntry {
    public static final String version = "VERSION-1.6.3";

    /**
     * Host-side callback receiving a key and its value.
     */
    public interface ResultCallback {
        void onResult(String key, String value);
    }

    /**
     * Delivers a key's value to the host in two ways: a task handed to Scheduler.execute reads the
     * cached value and reports it only if it is non-empty, and a listener registered with
     * PackageHelper forwards results for that key. The host callback may therefore be called more
     * than once for one key.
     */
    public static void loadAndNotify(final String key, final ResultCallback callback) {
        SdkEntry.runAsync(new Runnable() {
            @Override
            public void run() {
                String cached = PackageHelper.loadCached(key);
                if (!TextUtils.isEmpty(cached)) {
                    callback.onResult(key, cached);
                }
            }
        });
        PackageHelper.addCallback(key, new PackageHelper.Callback() {
            @Override
            public void onResult(String key, String value) {
                callback.onResult(key, value);
            }
        });
    }

    /**
     * Initialization payload for SDK setup.
     */
    public static class InitConfig {
        /**
         * Must be non-null, because initSdk calls getPackageName on it.
         */
        public Context context;
        public String channel;
        public String baseUrl;
        public boolean logEnabled = false;
        public String gatewayUrl;
        public int appId;
        public boolean testMode = false;
        /**
         * False unless set; initSdk copies it into the gateway request as is.
         */
        public boolean sandbox;
    }

    /**
     * Initialize SDK systems.
     */
    public static void initSdk(InitConfig config) {

        AppInfo.setAppId(config.appId);
        ApiConfig.setUrlProvider(new ApiConfig.UrlProvider() {
            @Override
            public String getTokenUrl() {
                // Each URL is built when asked, from config.baseUrl at that moment; e.g. a base of
                // "base" gives "base/api/tokens". The token and auth-token URLs are identical.
                return String.format("%s/api/tokens", config.baseUrl);
            }

            @Override
            public String getFeedbackUrl() {
                return String.format("%s/feedback", config.baseUrl);
            }

            @Override
            public String getDataUrl() {
                return String.format("%s/api/data", config.baseUrl);
            }

            @Override
            public String getAuthTokenUrl() {
                return String.format("%s/api/tokens", config.baseUrl);
            }
        });

        ApiConfig.setChannel(config.channel);
        ApiConfig.setup(config.context, config.logEnabled);
        ApiConfig.setTestMode(config.testMode);

        PackageHelper.Request request = new PackageHelper.Request();
        // The gateway endpoint is gatewayUrl plus "/get"; a null gatewayUrl gives "null/get",
        // since String.format prints null as text.
        request.url = String.format("%s/get", config.gatewayUrl);
        request.context = config.context;
        request.sandbox = config.sandbox;
        request.packageName = config.context.getPackageName();
        request.channel = config.channel;
        PackageHelper.init(request);

    }

    /**
     * Each call runs init on the Logger from getInstance and then starts it with a true flag and
     * the given session id.
     */
    public static void startSession(Context context, String sessionId) {
        Logger logger = Logger.getInstance(context);
        logger.init();
        logger.start(true, sessionId);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }


    public static void logEvent(Context context, String action, String contextStr) {
        Tracker tracker = Tracker.getInstance(context);
        // Every event logged this way carries the same three fixed numbers; only the action and
        // context text vary.
        tracker.log(action, 0, 1, 4, contextStr);
    }

    public static void reportAsync(final Context context, final String data) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Any exception from the report is dropped, so the caller never learns that a
                // report failed.
                try {
                    EventReporter.report(context, data);
                } catch (Exception ex) {
                }
            }
        });
    }

    public static String getToken(Context context) {
        return TokenHelper.getToken(context);
    }

    public static String getAppId(Context context) {
        return AppInfo.getAppId(context);
    }

    public static String getSessionId(Context context) {
        return DeviceInfo.getSessionId(context);
    }

    public static void logEventJson(Context context, String action, JSONObject contextJson) {
        // A null JSON object is logged as the literal text "null" rather than skipped.
        logEvent(context, action, contextJson != null ? contextJson.toString() : "null");
    }

    public static void resumeTracking(Context context) {
        Tracker tracker = Tracker.getInstance(context);
        tracker.resume();
    }

    public static void pauseTracking(Context context) {
        Tracker tracker = Tracker.getInstance(context);
        tracker.pause();
    }

    /**
     * These four wrappers pass tasks straight to Scheduler post, postDelayed, execute and
     * executeDelayed; delayMs is forwarded unchanged.
     */
    public static void runOnQueue(Runnable task) {
        Scheduler.post(task);
    }

    public static void runOnQueueDelayed(Runnable task, int delayMs) {
        Scheduler.postDelayed(task, delayMs);
    }

    public static void runAsync(Runnable task) {
        Scheduler.execute(task);
    }

    public static void runAsyncDelayed(Runnable task, int delayMs) {
        Scheduler.executeDelayed(task, delayMs);
    }

}
