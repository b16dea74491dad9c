/*
 * Passes an HTTP outcome to an optional EventCallback, as true for success and false for failure;
 * BehaviorSubmitCallback passes null, so both outcomes are ignored for its direct sends.
 */
package com.milavia.report.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 埋点完成回调
 */
public class BehaviorResultCallback implements HttpRequest.ResponseCallback {
    @Nullable
    public final EventCallback callback;

    public BehaviorResultCallback(@Nullable EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull JSONObject response) {
        if (this.callback != null) {
            this.callback.call(true);
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(int status, String
            error) {
        if (this.callback != null) {
            this.callback.call(false);
        }
    }
}
