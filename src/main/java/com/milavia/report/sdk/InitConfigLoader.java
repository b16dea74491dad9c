/*
 * Loads the init strategy and uses its jkey to decide how AppLog starts. When an InitConfig is
 * already stored, isEnabled applies it at once and reports that no request is needed, so a cached
 * config takes effect on each check without a network call. After a fetch, handleResponse saves
 * the parsed config, passes its extra content to the host callback and then applies it.
 */
package com.milavia.report.sdk;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 初始化策略拉取管理器
 */
public class InitConfigLoader extends RetryLoader {

    public static final InitConfigLoader INSTANCE = new InitConfigLoader();

    private static final String EVENT_NAME = "InitConfigLoader";

    @NonNull
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return ReportManager.getBaseUrl() + "/einit";
    }

    @Override
    public boolean isEnabled() {
        InitConfig initConfig = SharedPrefsStore.getInitConfig();
        // Side effect: a stored config is applied here, before the request decision is returned.
        boolean needRequest = initConfig == null;
        if (needRequest) {
            Logger.log(EVENT_NAME + " 数据为空，需尝试拉取");
        } else {
            applyConfig(initConfig);
        }
        return needRequest;
    }

    @Override
    public boolean handleResponse(@NonNull JSONObject response) {
        InitConfig config = InitConfig.fromJson(response);

        if (config != null) {
            JSONObject jsonObject = InitConfig.toJson(config);
            if (jsonObject != null) {
                SharedPrefsStore.getPrefs()
                        .edit()
                        .putString("key_init_config", jsonObject.toString())
                        .apply();
            }
        }

        // The host callback gets extraContent before applyConfig runs.
        if (config != null) {
            Log.d("FunReportSdk", "初始化策略拉取成功");
            FunReportCallback callback = ReportManager.getReportCallback();
            if (callback != null) {
                callback.onExtraConfigLoad(config.extraContent);
            }
            applyConfig(config);
        }
        // Returns true whether or not InitConfig.fromJson produced a config; an unparseable
        // response stores and applies nothing but is still reported as handled.
        return true;
    }

    /**
     * config must not be null, since jkey is read directly. With AppLog disabled or
     * ReportManager.config null, the jkey is not looked at.
     */
    public final void applyConfig(InitConfig config) {
        boolean isAppLogEnabled = ReportManager.config != null && ReportManager.config.isAppLogEnabled();
        if (!isAppLogEnabled) {
            Logger.log(EVENT_NAME + " AppLog已禁止，忽略jkey");
            return;
        }

        // Three cases: null or empty jkey starts polling for the AppLog config with delay 0; "0"
        // does nothing; any other value, e.g. "abc", initializes AppLog with jappkey only if
        // SharedPrefsStore already records an event under "abc", and otherwise waits.
        if (TextUtils.isEmpty(config.jkey)) {
            Logger.log(EVENT_NAME + " jkey为空，开始轮询AppLog配置");
            AppLogClient.loader.scheduleLoad(0L);
        } else if ("0".equals(config.jkey)) {
            Logger.log(EVENT_NAME + " jkey=0，无需初始化，无需轮询");
        } else {
            if (SharedPrefsStore.hasEvent(config.jkey)) {
                Logger.log(EVENT_NAME + " jkey=" + config.jkey + "，且事件已经发生，开始初始化AppLog");
                AppLogClient.loader.init(config.jappkey);
            } else {
                Logger.log(EVENT_NAME + " jkey=" + config.jkey  + "，等待事件发生");
            }
        }
    }
}
