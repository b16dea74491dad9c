/*
 * Pins down the rules beneath the device features. It covers photo saving without permission, how
 * the saved file name is chosen, a folder path that cannot be used, the back key during the
 * splash, replacing a notify by id, install notices that open the installer, and how locales map
 * to language tags. Each test starts from the state the base class resets and checks only the
 * outcome a rule governs.
 */
package com.gartebex.ba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.gartebex.ba.notify.NotifyBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** Issue 9: the rules under the device features. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest extends AppTestBase {

    @Test
    public void withoutWritePermissionNoPictureIsSaved() throws Exception {
        CommonMainActivity game = startGame();
        File picture = new File(game.getFilesDir(), "shot.png");
        // An empty source file exists but no write permission is granted, so the save is refused
        // with code 1 before the ddzzq folder is even created.
        assertTrue(picture.createNewFile());
        game.scanFile(picture.getPath());
        assertEquals("SavePhoto(false---1)", last());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ddzzq").exists());
    }

    @Test
    public void aPictureTakesAFreeNameAndAnUnusableFolderIsReported() throws Exception {
        CommonMainActivity game = startGame();
        File picture = aPictureWithWritePermission(game);
        File folder = new File(Environment.getExternalStorageDirectory(), "ddzzq");
        game.scanFile(picture.getPath());
        game.scanFile(picture.getPath());
        assertTrue(new File(folder, "test0.jpg").delete());
        // Two saves give test0.jpg and test1.jpg; after test0 is deleted, the third save lands on
        // test2.jpg, not on the freed test0.jpg.
        game.scanFile(picture.getPath());
        assertEquals(List.of("test1.jpg", "test2.jpg"), List.of(folder.list()).stream().sorted().toList());

        for (File saved : folder.listFiles()) {
            assertTrue(saved.delete());
        }
        // The folder is replaced by a plain file of the same name, so no directory can be used
        // there and the save reports code 2.
        assertTrue(folder.delete() && folder.createNewFile());
        game.scanFile(picture.getPath());
        assertEquals("SavePhoto(false---2)", last());
    }

    @Test
    public void theBackKeyDoesNotCloseTheSplash() {
        CommonMainActivity game = startGame();
        game.ShowFlashScreen();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        // Both the down and the up event of the back key are sent, so neither one may close the
        // splash.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isShowing());
    }

    @Test
    public void aNotifyWithTheSameIdReplacesTheEarlierAndAnInstallNoticeOpensTheInstaller() throws Exception {
        CommonMainActivity game = startGame();
        Application app = game.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        DeviceHelper.sendNotify(5, "battle", "t", "first", 60);
        DeviceHelper.sendNotify(5, "battle", "t", "second", 120);
        // The second send with the same id replaces the first: one alarm is left, and it carries
        // the second message.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("second", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("message"));

        File apk = new File(game.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // An "install" notify carries the apk path as its message and a delay of 0, so its alarm
        // is due first and peekNextScheduledAlarm returns it.
        DeviceHelper.sendNotify(6, "install", "apk", apk.getPath(), 0);
        new NotifyBroadcastReceiver().onReceive(app,
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()); // due first
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The installer is opened on a content URI from the "<package>.funreport.fileprovider"
        // authority under downloads/, with the apk MIME type.
        assertEquals("application/vnd.android.package-archive content://com.gartebex.ba.dmjh.funreport.fileprovider/downloads/update.apk",
                installer.getType() + " " + installer.getDataString());
        // The read-URI grant is needed so that the installer can open the content URI.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Once fired, the notify6 entry is gone from the "notify" preferences.
        assertFalse(app.getSharedPreferences("notify", 0).contains("notify6"));
    }

    @Test
    public void chineseLocalesCollapseToTwoTagsAndOthersGiveTheirLanguage() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Mainland Chinese stays zh-CN, other Chinese regions such as HK map to zh-TW, and any
        // other locale gives only its language, as "en" for UK.
        assertEquals("zh-CN", DeviceHelper.getLanguage());
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals("zh-TW", DeviceHelper.getLanguage());
        Locale.setDefault(Locale.UK);
        assertEquals("en", DeviceHelper.getLanguage());
    }
}
