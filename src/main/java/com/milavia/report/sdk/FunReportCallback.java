package com.milavia.report.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Host callbacks for what the report server answers.
 */
public interface FunReportCallback {
    void onPromotionPlanLoaded(@NonNull PromotionPlan promotionPlan);

    void onPaidUserIdentified();

    void onExtraConfigLoad(@Nullable String extraConfigInfo);

    /** Returns true when the host handled the app status itself; otherwise the SDK's upgrade check runs. */
    boolean handleAppStatus(@NonNull JSONObject appStatus);
}
