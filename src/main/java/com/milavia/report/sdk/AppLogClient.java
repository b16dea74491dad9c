/*
 * Singleton loader that both fetches the init config and holds the AppLog session key.
 * handleResponse keeps and applies a config only when it has a jkey. init sets appKey once, which
 * makes isEnabled false and lets AppLogReporter send its stored events. send tags each event and
 * posts the whole batch.
 */
package com.milavia.report.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The AppLog bridge. As a loader it polls the init config until the server names the AppLog
 * activation event (jkey); init starts the AppLog session with its app key, after which AppLog
 * events are uploaded to <base>/applog.
 */
public class AppLogClient extends RetryLoader {

    public static final AppLogClient INSTANCE = new AppLogClient();
    /**
     * Both names refer to the same object.
     */
    public static final AppLogClient loader = INSTANCE;

    /** The AppLog app key once the session is started, else null. */
    public volatile String appKey;

    @NonNull
    @Override
    public String getEventName() {
        return "AppLogClient";
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return ReportManager.getBaseUrl() + "/einit";
    }

    @Override
    public boolean isEnabled() {
        return appKey == null;
    }

    /** Accepts a config that names jkey, stores it and applies it; an empty jkey polls again. */
    @Override
    public boolean handleResponse(@NonNull JSONObject data) {
        InitConfig config = InitConfig.fromJson(data);
        if (config == null || TextUtils.isEmpty(config.jkey)) return false;
        // Saved with apply, which writes in the background, before applyConfig runs.
        SharedPrefsStore.getPrefs().edit().putString("key_init_config", InitConfig.toJson(config).toString()).apply();
        InitConfigLoader.INSTANCE.applyConfig(config);
        return true;
    }

    /** Starts the session once, then replays the events stored before it. */
    public void init(String jappkey) {
        // An empty key is ignored, and a second call keeps the first key.
        if (TextUtils.isEmpty(jappkey) || appKey != null) return;
        appKey = jappkey;
        Logger.log("AppLog started, appkey=" + jappkey);
        AppLogReporter.rollbackEvent();
    }

    /** Uploads events, each with the app key and the AppLog channel. */
    public void send(JSONArray events, HttpRequest.ResponseCallback callback) {
        try {
            for (int i = 0; i < events.length(); i++) {
                // The caller's event objects are changed in place. An element that is not an
                // object throws and fails the whole batch.
                events.getJSONObject(i).put("jappkey", appKey).put("jchannel", ReportManager.getAppLogChannel());
            }
        } catch (Exception e) {
            // -1 reports a failure that happened before any request was made.
            callback.onFailure(-1, String.valueOf(e));
            return;
        }
        String url = OaidStore.buildUrl(ReportManager.appContext, ReportManager.getBaseUrl() + "/applog");
        new HttpRequest(url, events, callback).execute();
    }
}
