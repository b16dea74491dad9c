/*
 * Drives the device features end to end, the way the game calls them on CommonMainActivity and
 * DeviceHelper: splash, permissions, photo saving, app links and store, device and app info,
 * scheduled notifications, crash report and orientation, and per-file preferences. Each test
 * starts the game through the base class and then calls one feature. It checks both the Android
 * side effects, such as dialogs, started intents, alarms, notifications, files and preferences,
 * and the "Method(arg)" message that reaches the game. Nothing is shared between tests beyond what
 * the base setup resets.
 */
package com.gartebex.ba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.gartebex.ba.notify.MyIntentService;
import com.gartebex.ba.notify.NotifyBroadcastReceiver;
import com.obrelin.autochess.impl.SharedPreferencesHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** Issue 9: the device features, as the game calls them on CommonMainActivity and DeviceHelper. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends AppTestBase {

    @Test
    public void splashShowsItsImageThenTheGameHearsOnSplashFinishAgainOnCheck() {
        CommonMainActivity game = startGame();
        game.ShowFlashScreen();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Messages from starting the game are dropped so that only the splash's own messages are
        // compared below.
        UnityPlayer.messages.clear();
        // Uptime is read before idling, so the check below proves at least 3500 ms of looper time
        // passed: 1000 ms fade plus 2500 ms hold.
        long shown = SystemClock.uptimeMillis();

        idle(); // the image fades in for 1 s and holds for 2.5 s
        ImageView image = splash.findViewById(id(game, "iv1", "id"));
        // The image shown is the drawable created from the resource named splash001.
        assertEquals(id(game, "splash001", "drawable"), shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(SystemClock.uptimeMillis() - shown >= 3500);
        assertFalse(splash.isShowing());
        assertEquals(List.of("OnSplashFinish()"), messages());
        // After the splash has finished, checkSplashState sends OnSplashFinish again, so the list
        // holds it twice.
        game.checkSplashState();
        assertEquals(List.of("OnSplashFinish()", "OnSplashFinish()"), messages());

        // a later start shows it on its first window focus, and only once
        CommonMainActivity next = startGame();
        next.onWindowFocusChanged(true);
        SplashDialog onFocus = (SplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(onFocus != splash && onFocus.isShowing());
        next.ShowFlashScreen();
        // Same dialog object before and after the call, so ShowFlashScreen opened no second splash
        // once one was already shown on focus.
        assertTrue(ShadowDialog.getLatestDialog() == onFocus);
    }

    @Test
    public void permissionsAreRequestedAndAnsweredAndSettingsOpen() {
        CommonMainActivity game = startGame();
        String phone = Manifest.permission.READ_PHONE_STATE;
        // The three asserts map the answers: "result1" while not granted and no rationale is due,
        // "result0" while a rationale should be shown, "result2" once granted.
        assertEquals("result1", game.havePermission(phone));
        game.RequestPermissions(phone);
        // The request uses code 1, which the following onRequestPermissionsResult answers with a
        // denial, and the game then hears ResultPermission(false).
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(1, new String[]{phone}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("ResultPermission(false)", last());

        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
        assertEquals("result0", game.havePermission(phone));
        // Still not granted, so checkPermission reports false even though a rationale is now due.
        game.checkPermission(phone);
        assertEquals("ResultPermission(false)", last());

        shadowOf(game.getApplication()).grantPermissions(phone);
        assertEquals("result2", game.havePermission(phone));
        game.checkPermission(phone);
        assertEquals("ResultPermission(true)", last());

        game.setPermission();
        Intent settings = shadowOf(game).getNextStartedActivity();
        // The settings intent carries a package: URI for the app's package, here
        // "package:com.gartebex.ba.dmjh"; action and data are joined with a space to check both in
        // one assert.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.gartebex.ba.dmjh",
                settings.getAction() + " " + settings.getDataString());
    }

    @Test
    public void aPictureIsSavedToTheGalleryFolderAndAMissingOneIsRefused() throws Exception {
        CommonMainActivity game = startGame();
        File picture = aPictureWithWritePermission(game);
        // With write permission granted, scanFile copies the picture into the ddzzq folder of
        // external storage as test0.jpg, reports SavePhoto(true), and broadcasts a scan intent
        // whose data is the saved file's URI.
        game.scanFile(picture.getPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "ddzzq/test0.jpg");
        assertTrue(saved.length() > 0);
        assertEquals("SavePhoto(true)", last());
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(saved), scan.getData());

        game.scanFile(new File(game.getFilesDir(), "none.png").getPath());
        // A source file that does not exist is reported with code 3 after "false---".
        assertEquals("SavePhoto(false---3)", last());
    }

    @Test
    public void otherAppsOpenByTheirSchemeTheStoreOpensAndInstalledAppsAreFound() {
        CommonMainActivity game = startGame();
        Intent wechat = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/chat"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "com.tencent.mm";
        handler.activityInfo.name = "com.tencent.mm.Main";
        // A resolver registered for exactly this view intent makes the scheme resolvable, and the
        // package is also installed so that checkAppInstalled can find it.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(wechat, handler);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(installed);

        game.SkipAppByScheme("weixin://dl/chat");
        // 0 means an activity was started for the scheme; 1 means nothing handles it, in which
        // case no activity starts at all.
        assertEquals("SkipResult(0)", last());
        assertEquals("weixin://dl/chat", shadowOf(game).getNextStartedActivity().getDataString());
        game.SkipAppByScheme("nothing://here");
        assertEquals("SkipResult(1)", last());
        assertNull(shadowOf(game).getNextStartedActivity());

        assertTrue(game.checkAppInstalled("com.tencent.mm"));
        assertFalse(game.checkAppInstalled("com.absent.app"));
        game.goRatingGame();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.gartebex.ba.dmjh", store.getDataString());
        // The store intent carries FLAG_ACTIVITY_NEW_TASK in addition to the market details URI
        // for the app package.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void deviceAndAppInfoReachTheGame() throws Exception {
        // The default locale is changed before the game starts; the base class restores it after
        // the test.
        Locale.setDefault(Locale.TAIWAN);
        // ANDROID_ID is set before startGame and comes back as "anid" in doGetChannelConfig, next
        // to an empty "oaid".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        CommonMainActivity game = startGame();
        // The phone-state permission is granted before getImei asks for it; the device id returned
        // is then also readable under KEY_DEVICE_ID.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        assertEquals("860000000000001", game.getImei());
        assertEquals("860000000000001", DeviceHelper.getValue("KEY_DEVICE_ID"));
        assertEquals("TW", game.getCountryCode());
        assertEquals("zh-TW", DeviceHelper.getLanguage());
        android.util.DisplayMetrics screen = game.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, game.getResolution());
        assertEquals("{\"oaid\":\"\",\"anid\":\"a1b2c3\"}", game.doGetChannelConfig());
        assertEquals("dmjh_chitu", game.doGetDownloadChannelId());
        assertEquals("com.zjdgjqjh.tt", game.getPackageId());
        assertFalse(game.hasUserCenter());
        assertEquals("dmjh", DeviceHelper.getMetaData("DownloadChannelId"));
        assertNull(DeviceHelper.getMetaData("NoSuchKey"));
        DeviceHelper.setValue("k", "v");
        assertEquals("v", DeviceHelper.getValue("k"));
        // A missing stored value comes back as "", whereas a missing meta-data key comes back as
        // null.
        assertEquals("", DeviceHelper.getValue("absent"));
        assertEquals("1.0 1", DeviceHelper.getVersionName() + " " + DeviceHelper.getVersionCode());
        // An active, connected wifi network gives "wifi", and the operator name comes from the
        // telephony service.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(game.getSystemService(TelephonyManager.class)).setNetworkOperatorName("CMCC");
        assertEquals("wifi CMCC", DeviceHelper.getNetworkType() + " " + DeviceHelper.getOperatorName());
        assertFalse(DeviceHelper.isDeviceRooted());
    }

    @Test
    public void aScheduledNotificationIsPostedAndItsTapOpensTheGameAndCancelRemovesIt() {
        CommonMainActivity game = startGame();
        Application app = game.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Read before sendNotify; the trigger is expected 60000 ms later with 5 s of slack, so the
        // last argument is a delay in seconds.
        long now = System.currentTimeMillis();
        DeviceHelper.sendNotify(7, "battle", "Your troops are ready", "Come back and fight", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

        // The intent saved in the alarm's PendingIntent is delivered straight to the receiver, as
        // it would be when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotifyBroadcastReceiver().onReceive(app, fired);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getNotification(7);
        // The notification title is "dmjh" rather than the title argument, and the text is the
        // message argument.
        assertEquals("dmjh", shadowOf(posted).getContentTitle().toString());
        assertEquals("Come back and fight", shadowOf(posted).getContentText().toString());
        // The channel id is "battle" followed by "alert_channel", so each notify type gets its own
        // channel, named "dmjh".
        assertEquals("battlealert_channel", posted.getChannelId());
        assertEquals("dmjh", notifications.getNotificationChannel(posted.getChannelId()).getName().toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MyIntentService.class.getName(), tap.getComponent().getClassName());
        // The app's process is listed as cached, so when MyIntentService handles the tap it starts
        // CommonMainActivity.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(background));
        // onHandleIntent is called directly on the created service, so the work runs synchronously
        // on the test thread.
        Robolectric.buildIntentService(MyIntentService.class, tap).create().get().onHandleIntent(tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonMainActivity.class.getName(), opened.getComponent().getClassName());

        DeviceHelper.sendNotify(8, "battle", "t", "m", 60);
        DeviceHelper.cancleNotify(8);
        // After cancelling id 8, one alarm is left, so cancleNotify removed the alarm for 8
        // together with its notify8 preference.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(app.getSharedPreferences("notify", 0).contains("notify8"));
    }

    @Test
    public void crashReportTakesTheRoleIdAndOrientationChangesReachTheGame() {
        CommonMainActivity game = startGame();
        game.initCrashReport();
        assertEquals("dmjh", CrashReport.getAppChannel());
        // The version is reported as versionName(versionCode): here 1.0 and 1 give "1.0(1)".
        assertEquals("1.0(1)", CrashReport.getAppVer());
        // setUserInfo reads role_id from the JSON and makes it the crash report's user id.
        game.setUserInfo("{\"role_id\":\"12_3456\"}");
        assertEquals("12_3456", CrashReport.getUserId());

        // The current configuration is copied with only its orientation changed; landscape gives
        // true and portrait gives false.
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(landscape);
        assertEquals("OnScreenOrientationChanged(true)", last());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        game.onConfigurationChanged(portrait);
        assertEquals("OnScreenOrientationChanged(false)", last());
    }

    @Test
    public void preferencesAreKeptPerFile() {
        Context context = RuntimeEnvironment.getApplication();
        // Each name maps to its own preferences file, so "volume" in settings and "volume" in
        // other do not clash.
        SharedPreferencesHelper settings = SharedPreferencesHelper.Get(context, "settings");
        SharedPreferencesHelper other = SharedPreferencesHelper.Get(context, "other");
        settings.set("volume", 7);
        settings.set("name", "hero");
        settings.set("music", true);
        other.set("volume", 2L);
        assertEquals(7, settings.getSharedPreference("volume", 0));
        assertEquals("hero", settings.getString("name", ""));
        assertTrue(settings.getBool("music", false));
        assertEquals(2L, other.getLong("volume", 0));
        // Reading the platform preferences file directly shows that the helper writes straight
        // into the file named "settings".
        assertEquals(7, context.getSharedPreferences("settings", 0).getInt("volume", 0));

        settings.remove("name");
        assertFalse(settings.contain("name"));
        settings.clear();
        assertTrue(settings.getAll().isEmpty());
        // clear empties only settings; other keeps its one entry.
        assertEquals(1, other.getAll().size());
    }
}
