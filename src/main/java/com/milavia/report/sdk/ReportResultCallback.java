/*
 * Passes an HTTP outcome to an optional EventCallback, as true or false. AdTrackSubmitCallback
 * passes null, so the outcome of its direct sends is dropped. The logic is identical to
 * BehaviorResultCallback.
 */
package com.milavia.report.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 上报完成回调
 */
public class ReportResultCallback implements HttpRequest.ResponseCallback {
    @Nullable
    public final EventCallback callback;

    public ReportResultCallback(@Nullable EventCallback callback) {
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
