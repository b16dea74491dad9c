/*
 * Base for a request that is retried until a subclass accepts the response. scheduleLoad makes a
 * first attempt after the given delay. Each failure or rejected response schedules the next
 * attempt, with a backoff chosen from the attempt count that sendRequest writes to shared
 * preferences; retries stop once that count reaches 100. While ready is false, a due retry is
 * parked in pendingRetry and run by the visibility listener when the app becomes visible.
 * Subclasses supply the event name, endpoint, enable flag and response check.
 */
package com.milavia.report.sdk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class RetryLoader {
    /**
     * Bound to the main looper, so the first attempt and every delayed retry are posted to the
     * main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // when false, delayed retries wait until the app becomes visible
    public static boolean ready = false;

    @NonNull
    public abstract String getEventName();

    @NonNull
    public abstract String getEndpoint();

    public abstract boolean isEnabled();

    public abstract boolean handleResponse(@NonNull JSONObject data);

    /**
     * Holds at most one parked retry: a later deferral replaces it, and the listener clears it
     * after running it.
     */
    public Runnable pendingRetry = null;

    /**
     * Does nothing when disabled. The first attempt goes through loadNow with force set, which
     * skips both the backoff and the ready check. The visibility listener is registered only when
     * ReportManager.pendingStart exists.
     */
    public void scheduleLoad(long initialDelayMs) {
        if (isEnabled()) {
            handler.postDelayed(this::loadNow, initialDelayMs);
            OnAppVisibleListener visibleListener = new OnAppVisibleListener() {
                @Override
                public void onAppVisibleChanged(boolean visible) {
                    if (visible && pendingRetry != null) {
                        pendingRetry.run();
                        pendingRetry = null;
                    }
                }
            };
            if (ReportManager.pendingStart != null) {
                ReportManager.pendingStart.visibleListeners.add(visibleListener);
            }
        }
    }

    private void loadNow() {
        scheduleRetry(true);
    }

    /**
     * Example: with retryTimes 3 a non-forced call waits 3 s, at 12 it waits 15 s, and from 30 up
     * to the cap of 100 it waits 120 s. When force is set the request is sent at once, without
     * posting.
     */
    public void scheduleRetry(boolean force) {
        int retryTimes = SharedPrefsStore.getEventCount(this.getEventName());
        if (retryTimes >= 100) { // 目前写死最多100次
            Logger.log(this.getEventName() + " retry load：重试次数已经用尽，后续不会再重试");
            return;
        }
        long delay = 0;
        if (force) {
            delay = 0; // 0 seconds
        } else if (retryTimes < 3) {
            delay = 1 * 1000; // 1 seconds
        } else if (retryTimes < 5) {
            delay = 3 * 1000; // 3 seconds
        } else if (retryTimes < 10) {
            delay = 10 * 1000; // 10 seconds
        } else if (retryTimes < 20) {
            delay = 15 * 1000; // 15 seconds
        } else if (retryTimes < 30) {
            delay = 60 * 1000; // 60 seconds
        } else {
            delay = 120 * 1000; // 120 seconds
        }
        Logger.log(this.getEventName() + " retry load：已重试 " + retryTimes + " 次，" + (delay / 1000) + " 秒后重试");
        if (force) {
            sendRequest(retryTimes);
        } else {
            // retryTimes is captured now, so the delayed send uses the count read at scheduling
            // time.
            handler.postDelayed(() -> {
                loadOrDefer(retryTimes);
            }, delay);
        }
    }

    /**
     * If the app is not ready, the send is parked rather than dropped, replacing any earlier
     * parked send.
     */
    private void loadOrDefer(final int retryTimes) {
        if (ready) {
            sendRequest(retryTimes);
        } else {
            pendingRetry = new Runnable() {
                @Override
                public void run() {
                    sendRequest(retryTimes);
                }
            };
        }
    }

    /**
     * The stored count is raised before the request, so the attempt counts even if no callback
     * ever arrives. retryTimes, the count before this attempt, is sent in the retryCount query
     * parameter.
     */
    public void sendRequest(final int retryTimes) {
        String eventName = this.getEventName();

        SharedPrefsStore.getPreferences().edit().putInt("key_event_count_" + eventName, retryTimes + 1).apply();
        SharedPrefsStore.saveRequestTime(this.getEventName(), System.currentTimeMillis());

        String url = OaidStore.buildUrl(ReportManager.appContext, this.getEndpoint() + "?retryCount=" + retryTimes);
        new HttpRequest(url, new JSONObject(), new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response) {
                // Success needs ret 200, a data object and handleResponse returning true; any
                // other response schedules a retry, the same as a network failure.
                if (response.optInt("ret") == 200) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        if (handleResponse(data)) {
                            return;
                        }
                    }
                }
                scheduleRetry(false);
            }

            @Override
            public void onFailure(int status, String error) {
                scheduleRetry(false);
            }
        }).execute();
    }
}
