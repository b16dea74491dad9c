/*
 * Pins down the rules the report SDK's jobs rest on. These are the upload queue and its retry,
 * once-only and upgrade-user filtering, the main-event marker, clearing events on init, the daily
 * heartbeat, how config loaders retry and back off, the ibu result check, jkey polling, and apk
 * verification with the forced upgrade screen. Most tests call SDK members directly, set stored
 * counters or preferences, and step the main looper clock so that timed retries run without
 * waiting in real time.
 */
package com.milavia.report.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.milavia.openid.sdk.FunOpenIDSdk;
import com.talletra.sdk.common.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the report SDK's jobs rest on: queues, once-only events, loaders, upgrade checks. */
@RunWith(RobolectricTestRunner.class)
public class ReportSdkRulesTest extends ReportSdkTestBase {

    private List<String> storedKeys() {
        List<String> keys = new ArrayList<>();
        // Reads the keys of up to 100 stored report_event rows; the limit is passed as a string,
        // as SQLite queries take it.
        for (EventRecord record : EventDatabase.getInstance(app).queryEvents("report_event", "100")) {
            keys.add(record.key);
        }
        return keys;
    }

    @Test
    public void failedUploadKeepsRowsAndRetriesAfter30sInBatchesOf20() throws Exception {
        // Uploads go to port 1 instead of the local server, so every send fails.
        System.setProperty("funreport.server", "http://127.0.0.1:1");
        // Set directly because init is not called in this test.
        ReportManager.oaidReady = true;
        for (int i = 0; i < 25; i++) {
            ReportSender.enqueueReport("e" + i, i, null);
        }
        // After the failure a retry is posted on the sender's handler, and all 25 rows stay
        // stored.
        await(() -> ReportSender.handler.hasCallbacks(ReportSender.retryRunnable));
        assertEquals(25, rows("report_event"));
        assertTrue(server.uploads("/adtrack").isEmpty());

        System.setProperty("funreport.server", server.url());
        await(() -> rows("report_event") == 0);
        // Once the property points back at the server, the retry sends the 25 rows as 20, then 5.
        assertEquals(20, server.uploads("/adtrack").get(0).items.length());
        assertEquals(5, server.uploads("/adtrack").get(1).items.length());
    }

    @Test
    public void upgradeUserSendsOnlyListedOrForcedEventsAndIsMarkedOnce() throws Exception {
        // Setting lastUpdateTime makes this install count as an upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 5000;
        ReportManager.recordEvent("c_level", null, false);
        ReportManager.recordEvent("c_pay", null, true);
        ReportManager.recordEvent("xh_alive", null, false);
        // Only 3 rows are stored: xh_is_upgrade_user, the forced c_pay and the listed xh_alive.
        // The unforced c_level is dropped but still marked recorded, so the later forced c_level
        // adds no row.
        ReportManager.recordEvent("c_level", null, true);
        drainReports();
        assertEquals(3, rows("report_event"));
        List<String> keys = storedKeys();
        assertTrue(keys.contains("xh_is_upgrade_user") && keys.contains("c_pay") && keys.contains("xh_alive"));
        assertTrue(SharedPrefsStore.isRecorded("c_level"));
    }

    @Test
    public void mainEventOfTheInitConfigAlsoRecordsXhMain() throws Exception {
        SharedPrefsStore.getPrefs().edit().putString("key_init_config",
                new JSONObject().put("mainEventKey", "c_pay").put("jkey", "0").toString()).apply();
        FunReportSdk.getInstance().onEvent("c_pay", null);
        FunReportSdk.getInstance().onEvent("c_other", null);
        drainReports();
        // c_pay matches mainEventKey and so also records xh_main: c_pay, xh_main and c_other give
        // 3 rows.
        assertEquals(3, rows("report_event"));
        assertTrue(storedKeys().contains("xh_main"));
    }

    @Test
    public void clearingEventsOnInitSendsOnceOnlyEventsAgainAndAdbOnIsReported() throws Exception {
        SharedPrefsStore.markRecorded("c_old");
        FunReportSdk.getInstance().init(app, dodConfig().build());
        // A plain init keeps the recorded marker; only setNeedClearEvents(true) clears it.
        assertTrue(SharedPrefsStore.isRecorded("c_old"));
        // ADB is switched on before the second init, which then queues xh_is_adb_enabled.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        FunReportSdk.getInstance().init(app, dodConfig().setNeedClearEvents(true).build());
        assertFalse(SharedPrefsStore.isRecorded("c_old"));
        drainReports();
        assertTrue(storedKeys().contains("xh_is_adb_enabled"));
    }

    @Test
    public void heartbeatIsQueuedOncePerCalendarDay() throws Exception {
        HeartbeatChecker.sendHeartbeat();
        HeartbeatChecker.sendHeartbeat();
        drainReports();
        // Two heartbeats on the same day store one row.
        assertEquals(1, rows("report_event"));
        long dayBefore = System.currentTimeMillis() - 24L * 3600 * 1000;
        // Moving the stored trigger time back 24 h makes the next heartbeat count as a new day,
        // giving a second row.
        SharedPrefsStore.getPreferences().edit().putLong("key_heartbeat_trigger_time", dayBefore).apply();
        HeartbeatChecker.sendHeartbeat();
        drainReports();
        assertEquals(2, rows("report_event"));
        assertFalse(HeartbeatChecker.isSameDay(dayBefore, System.currentTimeMillis()));
    }

    @Test
    public void failedConfigLoadWaitsWhileHiddenAndRetriesWhileVisible() throws Exception {
        FunReportSdk.getInstance().init(app, dodConfig().build());
        // No einit config is published, so the first load fails and a retry is pending with the
        // count at 1.
        await(() -> InitConfigLoader.INSTANCE.pendingRetry != null);
        assertEquals(1, SharedPrefsStore.getEventCount("InitConfigLoader"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 30 s of looper time with no activity visible leaves the count at 1.
        assertEquals(1, SharedPrefsStore.getEventCount("InitConfigLoader"));

        Robolectric.buildActivity(Activity.class).setup();
        // With an activity visible the retries run and the count reaches 3; once the config is
        // published, the next retry loads it.
        await(() -> SharedPrefsStore.getEventCount("InitConfigLoader") >= 3);
        server.publishConfig("/einit", app.getPackageName(), new JSONObject().put("jkey", "0").put("extraContent", "late"));
        await(() -> "late".equals(extraConfig));
        assertNotNull(SharedPrefsStore.getInitConfig());
    }

    @Test
    public void retryBackoffGrowsWithAttemptsAndStopsAt100() {
        ReportManager.config = dodConfig().build();
        RetryLoader.ready = true;
        SharedPrefsStore.getPreferences().edit().putInt("key_event_count_InitConfigLoader", 3).apply();
        InitConfigLoader.INSTANCE.scheduleRetry(false);
        // At count 3 the retry has not run by 2900 ms but has run by 3100 ms, so its delay here
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(3, SharedPrefsStore.getEventCount("InitConfigLoader"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(4, SharedPrefsStore.getEventCount("InitConfigLoader"));

        SharedPrefsStore.getPreferences().edit().putInt("key_event_count_InitConfigLoader", 100).apply();
        InitConfigLoader.INSTANCE.scheduleRetry(true);
        // At count 100 no retry is made and the count stays at 100.
        assertEquals(100, SharedPrefsStore.getEventCount("InitConfigLoader"));
    }

    @Test
    public void ibuAcceptsOnlyResultOne() throws Exception {
        ReportManager.config = dodConfig().build();
        // A result of 0 is rejected, stores no ibu config and leaves paidUser false.
        assertFalse(IbuConfigLoader.INSTANCE.handleResponse(new JSONObject().put("result", 0)));
        assertNull(SharedPrefsStore.getIbuConfig());
        assertFalse(paidUser);
        // A result of 1 is accepted and stores iss 3 as the issuer. It sets paidUser, and
        // afterwards isEnabled reports false.
        assertTrue(IbuConfigLoader.INSTANCE.handleResponse(new JSONObject().put("result", 1).put("iss", 3)));
        assertEquals(3, SharedPrefsStore.getIbuConfig().issuer);
        assertFalse(IbuConfigLoader.INSTANCE.isEnabled());
        assertTrue(paidUser);
    }

    @Test
    public void emptyJkeyPollsTheConfigUntilTheServerNamesOne() throws Exception {
        String pkg = app.getPackageName();
        // An empty jkey makes AppLogClient poll the config again, counted at 2 or more, without
        // ever setting appKey.
        server.publishConfig("/einit", pkg, new JSONObject().put("jkey", ""));
        FunReportSdk.getInstance().init(app, dodConfig().setAppLogEnabled(true).build());
        Robolectric.buildActivity(Activity.class).setup();
        FunReportSdk.getInstance().onEvent("c_login", null);
        await(() -> SharedPrefsStore.getEventCount("AppLogClient") >= 2);
        assertNull(AppLogClient.INSTANCE.appKey);

        server.publishConfig("/einit", pkg, new JSONObject().put("jkey", "c_login").put("jappkey", "k1"));
        // Once the server names c_login as jkey with jappkey "k1", the poll picks it up and sets
        // appKey.
        await(() -> "k1".equals(AppLogClient.INSTANCE.appKey));
        assertEquals("c_login", SharedPrefsStore.getInitConfig().jkey);
    }

    private File apk(String name, String signer) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[]{1, 2});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signer)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
        return file;
    }

    @Test
    public void downloadedApkWithOtherSignersIsDeletedAndNotOffered() throws Exception {
        File temp = new File(app.getExternalFilesDir(null), "u.temp");
        Files.write(temp.toPath(), new byte[]{1});
        File target = apk("u.apk", "0c0d");
        // The target is deleted first, so its absence afterwards shows that the temp download was
        // never moved into place.
        target.delete();
        // The archive signer "0c0d" differs from the installed "0a0b", so the download is deleted
        // and no upgrade screen starts.
        new UpgradeDownloadListener(ApkVerifier.INSTANCE, target, 0, "1.1", "notes").onDownloaded(temp);
        assertFalse(target.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void verifiedApkAlreadyDownloadedIsOfferedAtOnceAndForcedScreenStays() throws Exception {
        String url = "http://127.0.0.1:1/apk";
        // A file named MD5(url) + "_2.0_3.apk" with the installed signer already exists, so the
        // handler offers the upgrade at once.
        apk(FunOpenIDSdk.getMD5(url) + "_2.0_3.apk", "0a0b");
        JSONObject data = new JSONObject().put("force", 1).put("appvn", "2.0").put("appvc", 3)
                .put("url", url).put("content", "Must update");
        new UpgradeResponseHandler(ApkVerifier.INSTANCE).onSuccess(new JSONObject().put("ret", 200).put("data", data));
        Intent started = shadowOf(app).getNextStartedActivity();

        Activity screen = Robolectric.buildActivity(AppUpgradeActivity.class, started).setup().get();
        // force 1 hides the "later" button, and the back key does not finish the screen.
        assertEquals(View.GONE, screen.findViewById(R.id.fun_report_upgrade_later).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
