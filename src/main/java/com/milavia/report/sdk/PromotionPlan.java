package com.milavia.report.sdk;

import org.json.JSONObject;

/**
 * The promotion plan the server holds for this app, as it was sent.
 */
public class PromotionPlan {
    public final JSONObject content;

    public PromotionPlan(JSONObject content) {
        this.content = content;
    }
}
