/*
 * Gives the report SDK's Robolectric tests a common starting state. Before each test it fixes the
 * device's ANDROID_ID, starts a ReportServer and points the funreport.server system property at
 * its URL. It also clears every static and singleton field the SDK keeps, so no queue handler,
 * loaded config, OAID value or pending retry carries over from an earlier test in the same JVM.
 * dodConfig builds a FunReportConfig whose callbacks copy what they receive into plain fields that
 * tests assert on. await, drainReports, uploaded and rows let a test wait for asynchronous work
 * and then read what the server received or what the event database holds.
 */
package com.milavia.report.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.provider.Settings;

import com.milavia.report.server.ReportServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Fresh SDK state, the report server stand-in on 127.0.0.1, and DodPlatform's config. */
abstract class ReportSdkTestBase {
    Application app;
    ReportServer server;
    String extraConfig;
    boolean paidUser;
    PromotionPlan plan;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the device id the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        server = new ReportServer();
        // Must be set before the SDK is started so its requests reach this test's server; tearDown
        // clears the property again.
        System.setProperty("funreport.server", server.url());
        // Static fields outlive a test, so each one is reset to its unset value here. Leaving one
        // set would let a handler, config or retry from the previous test act in this one.
        EventDatabase.instance = null;
        ReportSender.handler = null;
        BehaviorReporter.handler = null;
        ReportSender.requesting = false;
        BehaviorReporter.requesting = false;
        ReportManager.oaidReady = false;
        ReportManager.pendingStart = null;
        ReportManager.config = null;
        // appContext is the only field given a value rather than null: the test application.
        ReportManager.appContext = app;
        RetryLoader.ready = false;
        InitConfigLoader.INSTANCE.pendingRetry = null;
        IbuConfigLoader.INSTANCE.pendingRetry = null;
        RetryScheduler.INSTANCE.pendingRetry = null;
        AppLogClient.INSTANCE.pendingRetry = null;
        AppLogClient.INSTANCE.appKey = null;
        OaidStore.oaid = null;
        OaidStore.androidIdCode = null;
        OaidStore.oaidCode = null;
        DeviceInfoUtils.upgradeUser = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("funreport.server");
        server.stop();
    }

    /** The config DodPlatform builds, with callbacks that note what arrives. */
    FunReportConfig.Builder dodConfig() {
        return new FunReportConfig.Builder()
                .setToken("session-token")
                .setMainProcessName(null)
                .setLogEnabled(false)
                .setIbuEnabled(true)
                .setPrivacyProvider(new DefaultPrivacyProvider())
                .setReportCallback(new FunReportCallback() {
                    @Override
                    public void onPromotionPlanLoaded(PromotionPlan promotionPlan) {
                        plan = promotionPlan;
                    }

                    @Override
                    public void onPaidUserIdentified() {
                        paidUser = true;
                    }

                    @Override
                    public void onExtraConfigLoad(String extraConfigInfo) {
                        extraConfig = extraConfigInfo;
                    }

                    @Override
                    public boolean handleAppStatus(JSONObject appStatus) {
                        return false;
                    }
                })
                .setAppLogChannel("dmjh")
                .setAppLogEnabled(false);
    }

    /** Runs the main looper and moves the clock on until condition holds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each moving the main looper's clock on 100 ms, so a condition gets
        // about 50 s of simulated time before the test fails. The 10 ms real sleep lets the report
        // thread and the server make progress between checks.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Keys of every item uploaded to path (e.g. "key" for /adtrack). */
    List<String> uploaded(String path, String field) {
        List<String> keys = new ArrayList<>();
        for (ReportServer.Upload upload : server.uploads(path)) {
            for (int i = 0; i < upload.items.length(); i++) {
                // Each upload may carry several items, and every item adds one key; an item
                // without the field adds an empty string.
                keys.add(upload.items.optJSONObject(i).optString(field));
            }
        }
        return keys;
    }

    /** Waits until the report queue's thread has run what was posted to it so far. */
    void drainReports() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // setUp nulls the handler, so it is created first. Posting a countDown then returns once
        // everything queued before it has run, because the handler runs posts in order, or after 5
        // s at most.
        ReportSender.ensureHandler();
        ReportSender.handler.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    long rows(String table) {
        // Counts rows through the same EventDatabase singleton the SDK uses; setUp cleared it, so
        // the first use opens it anew.
        return DatabaseUtils.queryNumEntries(EventDatabase.getInstance(app).openDatabase(), table);
    }
}
