package com.milavia.report.sdk;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Loads the promotion plan for the host's FunReportCallback, retrying until the server has one.
 */
public class RetryScheduler extends RetryLoader {

    public static final RetryScheduler INSTANCE = new RetryScheduler();

    @NonNull
    @Override
    public String getEventName() {
        return "RetryScheduler";
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return ReportManager.getBaseUrl() + "/plan";
    }

    @Override
    public boolean isEnabled() {
        return ReportManager.getReportCallback() != null;
    }

    @Override
    public boolean handleResponse(@NonNull JSONObject data) {
        FunReportCallback callback = ReportManager.getReportCallback();
        if (callback != null) {
            callback.onPromotionPlanLoaded(new PromotionPlan(data));
        }
        return true;
    }
}
