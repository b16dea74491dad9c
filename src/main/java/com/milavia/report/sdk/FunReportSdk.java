package com.milavia.report.sdk;

import android.app.Application;

import java.util.Map;

/**
 * Entry point for the host app: init once from the main activity, then report events.
 */
public class FunReportSdk {
    private static final FunReportSdk INSTANCE = new FunReportSdk();

    public static FunReportSdk getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * Watches activities from here on (start event, app visibility for retries), then starts the
     * report manager, which asks for the OAID.
     */
    public void init(Application application, FunReportConfig config) {
        PendingStartTask task = new PendingStartTask();
        ReportManager.pendingStart = task;
        application.registerActivityLifecycleCallbacks(task);
        ReportManager.init(application, config);
    }

    /** Records a named event; each name is sent once per install. */
    public void onEvent(String eventName, Map<String, Object> properties) {
        ReportManager.recordEvent(eventName, properties, false);
    }

    /** Queues a behaviour event; every call is sent. */
    public void onBehaviorEvent(String eventName, Map<String, Object> properties) {
        BehaviorReporter.enqueueBehavior(eventName, System.currentTimeMillis(), properties);
    }
}
