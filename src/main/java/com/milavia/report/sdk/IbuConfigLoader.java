/*
 * Fetches the IBU result from the server and caches it. isEnabled asks for a request only while
 * the IBU feature is on in ReportManager.config and nothing is cached. handleResponse accepts only
 * a result of 1. On acceptance it stores result and iss as JSON in shared preferences, tells the
 * host callback that a paid user was identified and records the xh_is_ibu event.
 */
package com.milavia.report.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IBU配置拉取管理器
 */
public class IbuConfigLoader extends RetryLoader {

    /**
     * Single shared loader with no instance fields; everything it reads lives in ReportManager and
     * SharedPrefsStore.
     */
    public static final IbuConfigLoader INSTANCE = new IbuConfigLoader();

    private static final String EVENT_NAME = "IbuConfigLoader";

    @NonNull
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return ReportManager.getBaseUrl() + "/ibu";
    }

    @Override
    public boolean isEnabled() {
        // A null ReportManager.config counts as disabled, so no request is asked for before
        // configuration exists.
        boolean enabled = ReportManager.config != null && ReportManager.config.isIbuEnabled();
        if (!enabled) return false;
        boolean needRequest = SharedPrefsStore.getIbuConfig() == null;
        if (needRequest) {
            Logger.log(EVENT_NAME + " 数据为空，需尝试拉取");
        }
        return needRequest;
    }

    @Override
    public boolean handleResponse(@NonNull JSONObject response) {
        IbuResult result = IbuResult.fromJson(response);
        // Any other result, including the 0 that IbuResult uses for a missing key, returns false
        // and leaves preferences, callback and event untouched.
        if (result == null || result.result != 1) return false;

        Log.d("FunReportSdk", "ibu结果拉取成功");

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("result", result.result);
            json.put("iss", result.issuer);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        if (json != null) {
            // Written with apply, so the save is asynchronous; the callback and event below do not
            // wait for it.
            SharedPrefsStore.getPrefs()
                    .edit()
                    .putString("key_ibu_config", json.toString())
                    .apply();
        }

        FunReportCallback callback = ReportManager.getReportCallback();
        if (callback != null) {
            callback.onPaidUserIdentified();
        }
        ReportManager.recordEvent("xh_is_ibu", null, false);
        return true;
    }

}
