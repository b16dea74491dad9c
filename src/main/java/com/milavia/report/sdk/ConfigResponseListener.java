package com.milavia.report.sdk;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Reply to the app-status request (/v/v). The host may handle the status itself; otherwise the
 * upgrade check reads it.
 */
public class ConfigResponseListener implements HttpRequest.ResponseCallback {
    @Override
    public void onSuccess(@NonNull JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        FunReportCallback callback = ReportManager.getReportCallback();
        if (data != null && callback != null && callback.handleAppStatus(data)) {
            return;
        }
        new UpgradeResponseHandler(ApkVerifier.INSTANCE).onSuccess(response);
    }

    @Override
    public void onFailure(int status, String error) {
        Logger.log("app status request failed: " + status + " " + error);
    }
}
