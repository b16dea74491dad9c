/*
 * Runs the report SDK's jobs against the local report server in the order the game starts them.
 * Each test first publishes server state, such as configs, a paid mark or a release, then calls
 * init, onEvent or onBehaviorEvent. It then waits through the base's await and helpers until the
 * expected uploads arrive and the event tables empty, and finally checks keys, batch sizes, item
 * fields, stored configs and the upgrade screen.
 */
package com.milavia.report.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.milavia.openid.sdk.FunOpenIDSdk;
import com.milavia.report.server.ReportServer;
import com.talletra.sdk.common.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report SDK's jobs, started the way DodPlatform and the game start them. */
@RunWith(RobolectricTestRunner.class)
public class ReportSdkJobsTest extends ReportSdkTestBase {

    @Test
    public void initRecordsChecksAndHeartbeatThenLoadsConfigsOnceOaidArrives() throws Exception {
        String pkg = app.getPackageName();
        // The einit config names c_pay as the main event, sets jkey to "0" and carries
        // extraContent; a /plan config and a paid mark for the device id are published as well.
        server.publishConfig("/einit", pkg, new JSONObject().put("mainEventKey", "c_pay").put("jkey", "0")
                .put("extraContent", "extra"));
        server.publishConfig("/plan", pkg, new JSONObject().put("banner", "spring"));
        server.markPaid("a1b2c3");
        // Developer settings on and ADB off, so xh_is_development_enabled is uploaded and
        // xh_is_adb_enabled is not.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);

        FunReportSdk.getInstance().init(app, dodConfig().build());
        // An activity is set up as the game's would be, and the wait below needs both the
        // xh_is_ibu upload and the loaded plan.
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> uploaded("/adtrack", "key").contains("xh_is_ibu") && plan != null);

        List<String> keys = uploaded("/adtrack", "key");
        for (String key : new String[]{"xh_alive", "xh_device", "xh_heartbeat", "xh_start", "xh_is_ibu"}) {
            // Each lifecycle key is uploaded exactly once; the key is the assert message, so a
            // failure names it.
            assertEquals(key, 1, Collections.frequency(keys, key));
        }
        assertTrue(keys.contains("xh_maybe_emulator") || keys.contains("xh_is_emulator"));
        assertTrue(keys.contains("xh_is_development_enabled") && !keys.contains("xh_is_adb_enabled"));
        assertEquals("", OaidStore.oaid);
        assertEquals("extra", extraConfig);
        assertTrue(paidUser);
        assertEquals("spring", plan.content.getString("banner"));
        // The token goes out as a query parameter of the upload request, here "session-token".
        assertEquals("session-token", server.uploads("/adtrack").get(0).query.get("token"));
    }

    @Test
    public void onEventIsSentOncePerInstallInABatchAndDeletedAfterSuccess() throws Exception {
        FunReportSdk.getInstance().init(app, dodConfig().build());
        Map<String, Object> params = new HashMap<>();
        params.put("lv", "5");
        FunReportSdk.getInstance().onEvent("c_level", params);
        // The second identical onEvent adds nothing: the test expects c_level once per install.
        FunReportSdk.getInstance().onEvent("c_level", params);
        // The wait ends only when the upload arrived and the table is empty, so rows are deleted
        // only after a successful send.
        await(() -> uploaded("/adtrack", "key").contains("c_level") && rows("report_event") == 0);

        assertEquals(1, Collections.frequency(uploaded("/adtrack", "key"), "c_level"));
        for (ReportServer.Upload upload : server.uploads("/adtrack")) {
            for (int i = 0; i < upload.items.length(); i++) {
                JSONObject item = upload.items.getJSONObject(i);
                assertEquals("dmjh", item.getString("jchannel"));
                if (item.getString("key").equals("c_level")) {
                    // Event parameters travel under "ext" in each item, and every item carries
                    // jchannel "dmjh".
                    assertEquals("5", item.getJSONObject("ext").getString("lv"));
                }
            }
        }
    }

    @Test
    public void behaviourEventsGoOutInBatchesOfFiveWithDeviceFields() throws Exception {
        FunReportSdk.getInstance().init(app, dodConfig().build());
        for (int i = 0; i < 7; i++) {
            FunReportSdk.getInstance().onBehaviorEvent("b_level", Collections.singletonMap("lv", (Object) i));
        }
        // 7 behaviour events go to path "/" in batches in order: 5, then 2.
        await(() -> uploaded("/", "eventId").size() == 7 && rows("behavior_event") == 0);

        List<ReportServer.Upload> uploads = server.uploads("/");
        assertEquals(5, uploads.get(0).items.length());
        assertEquals(2, uploads.get(1).items.length());
        JSONObject item = uploads.get(0).items.getJSONObject(0);
        assertEquals("b_level", item.getString("eventId"));
        assertTrue(item.getJSONObject("attributes").has("lv"));
        assertEquals("session-token", item.getString("token"));
        assertEquals("session-token", item.getString("tk"));
        assertEquals("a1b2c3", item.getString("anid"));
        // a_code is the AES form of the anid computed with FunOpenIDSdk, so both sides must use
        // the same method.
        assertEquals(FunOpenIDSdk.getAESEncrypt("a1b2c3"), item.getString("a_code"));
        assertEquals(app.getPackageName(), item.getString("app"));
        assertEquals("a", item.getString("plat"));
        assertEquals("1.0.0", item.getString("sdkna"));
        assertEquals("dmjh", item.getString("jchannel"));
    }

    @Test
    public void newerReleaseIsDownloadedAndOfferedWithItsNotes() throws Exception {
        String pkg = app.getPackageName();
        byte[] apk = {1, 2, 3, 4};
        server.publishRelease(pkg, 2, "1.1", "Faster levels", 0, apk);
        Signature[] signers = {new Signature("0a0b0c")};
        // The installed app and the archive share the same signers, so the downloaded apk passes
        // the signer check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = signers;
        // The target file is named MD5(download url) + "_" + versionName + "_" + versionCode +
        // ".apk", here "<md5>_1.1_2.apk".
        File target = new File(app.getExternalFilesDir(null),
                FunOpenIDSdk.getMD5(server.url() + "/apk/" + pkg) + "_1.1_2.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = signers;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getPath(), archive);

        FunReportSdk.getInstance().init(app, dodConfig().build());
        Intent[] started = new Intent[1];
        // The lambda stores the started intent in a one-element array, because lambdas can only
        // capture effectively final locals.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(AppUpgradeActivity.class.getName(), started[0].getComponent().getClassName());
        // All 4 published bytes were written to the target file.
        assertEquals(4, Files.readAllBytes(target.toPath()).length);
        Activity screen = Robolectric.buildActivity(AppUpgradeActivity.class, started[0]).setup().get();
        assertEquals("Faster levels", ((TextView) screen.findViewById(R.id.fun_report_upgrade_notes)).getText().toString());
        // For this release the "later" button is visible, so the upgrade can be put off.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fun_report_upgrade_later).getVisibility());
    }

    @Test
    public void registerEventIsStoredAndReplayedWhenAppLogStarts() throws Exception {
        server.publishConfig("/einit", app.getPackageName(), new JSONObject().put("jkey", "c_login").put("jappkey", "k1"));
        FunReportSdk.getInstance().init(app, dodConfig().setAppLogEnabled(true).build());
        // The register replay depends on the stored init config, so the test waits until one is
        // stored.
        await(() -> SharedPrefsStore.getInitConfig() != null);

        AppLogReporter.onEventRegister("dmjh", true);
        AppLogReporter.rollbackEvent();
        // rollbackEvent leaves the register event stored as one applog_event row instead of
        // sending it.
        assertEquals(1, rows("applog_event"));

        // c_login matches the config's jkey, so AppLog starts and sends the stored register event
        // with jappkey "k1", then deletes its row.
        FunReportSdk.getInstance().onEvent("c_login", null);
        await(() -> !server.uploads("/applog").isEmpty() && rows("applog_event") == 0);
        JSONObject event = server.uploads("/applog").get(0).items.getJSONObject(0);
        assertEquals("register", event.getString("event"));
        assertEquals("dmjh", event.getJSONObject("params").getString("method"));
        assertEquals("k1", event.getString("jappkey"));
    }
}
