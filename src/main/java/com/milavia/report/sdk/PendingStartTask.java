package com.milavia.report.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the host's activities. The first started activity reports xh_start, at once when the
 * OAID is there, else after it arrives (startRequested). Whether any activity is started is the
 * app's visibility: it sets RetryLoader.ready and tells the visibleListeners.
 */
public class PendingStartTask implements Application.ActivityLifecycleCallbacks {
    public Boolean startRequested;
    public final List<OnAppVisibleListener> visibleListeners = new CopyOnWriteArrayList<>();
    private boolean startReported;
    private int startedActivities;

    public void onStartReported() {
        startReported = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!startReported && startRequested == null) {
            if (ReportManager.oaidReady) {
                ReportManager.recordEvent("xh_start", null, false);
                onStartReported();
            } else {
                startRequested = Boolean.TRUE;
            }
        }
        if (startedActivities++ == 0) {
            setVisible(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            setVisible(false);
        }
    }

    private void setVisible(boolean visible) {
        RetryLoader.ready = visible;
        for (OnAppVisibleListener listener : visibleListeners) {
            listener.onAppVisibleChanged(visible);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
