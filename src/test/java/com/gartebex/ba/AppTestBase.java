/*
 * Gives each Robolectric test a fresh app state. Before every test it starts a report server and a
 * union channel server, points the SDKs at them through system properties, and clears the login
 * state, event database, app-log key and the recorded Unity messages and platform calls. After the
 * test it restores the locale, drops the properties and the session, and stops both servers.
 * Subclasses drive the app through launch, startGame and signedIn, which need that setup first,
 * and read results back through messages, last, logs, keys and column. await polls the main looper
 * for work that finishes on other threads.
 */
package com.gartebex.ba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.chitu350.mobile.ChituPlatform;
import com.milavia.report.sdk.AppLogClient;
import com.milavia.report.sdk.EventDatabase;
import com.milavia.report.server.ReportServer;
import com.talletra.sdk.common.event.LoginCore;
import com.talletra.sdk.common.widget.LoadingDialogHelper;
import com.talletra.server.UnionChannelServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A fresh app process: the report and union channel server stand-ins on 127.0.0.1, no channel initialised, no messages. */
abstract class AppTestBase {
    /**
     * Captured when the test instance is built, before any test changes the JVM-wide default;
     * stopServers puts it back so a test that sets a locale cannot leak it into the next one.
     */
    private final Locale locale = Locale.getDefault();
    ReportServer reportServer;
    UnionChannelServer unionServer;

    @Before
    public void freshProcess() throws Exception {
        reportServer = new ReportServer();
        // The property is set only after the server exists, because its url is known only then;
        // SDK code that reads "funreport.server" then reaches this server.
        System.setProperty("funreport.server", reportServer.url());
        unionServer = new UnionChannelServer();
        // The app is published on the union server before any test starts the game, so channel
        // initialisation finds it there.
        unionServer.publishApp("YOUR_CHANNEL_APP_KEY", 0, 0);
        System.setProperty("unionchannel.server", unionServer.url());
        // LoginCore is a singleton and the static fields below outlive a single test, so they are
        // reset here; otherwise a channel, database, app key or message list from an earlier test
        // would carry into this one.
        LoginCore.Companion.getInstance().getInitStatuses$dmjh().clear();
        LoginCore.Companion.getInstance().setCurrentChannel(null);
        // With the instance nulled, the next EventDatabase.getInstance builds a new database for
        // this test's context.
        EventDatabase.instance = null;
        AppLogClient.INSTANCE.appKey = null;
        UnityPlayer.messages.clear();
        ChituPlatform.calls.clear();
    }

    @After
    public void stopServers() {
        Locale.setDefault(locale);
        System.clearProperty("funreport.server");
        System.clearProperty("unionchannel.server");
        // The session and any progress dialog are cleared so the next test starts signed out with
        // no dialog showing.
        LoginCore.Companion.getInstance().clearSession();
        LoadingDialogHelper.INSTANCE.stopProgressDialog();
        // The servers stop last, after the SDK state that might still call them has been cleared.
        reportServer.stop();
        unionServer.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on by seconds. */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static int id(Context context, String name, String type) {
        // Resources are looked up by name in the app's own package; an unknown name gives 0, which
        // makes the later equality asserts fail instead of throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static LaunchBaseActivity launch() {
        // setup() takes the activity through create, start and resume; the idle afterwards lets
        // posted work run, so any consent dialog is already showing when the caller looks.
        LaunchBaseActivity launcher = Robolectric.buildActivity(LaunchBaseActivity.class).setup().get();
        idle();
        return launcher;
    }

    /** The user agrees to the consent dialog (once), and the launcher's intent starts the game's activity. */
    static CommonMainActivity startGame() {
        LaunchBaseActivity launcher = launch();
        // A launcher that already finished shows no consent dialog, as after an earlier agreement
        // in the same test; only an unfinished launcher has a dialog whose positive button must be
        // clicked.
        if (!launcher.isFinishing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The game is built from the intent the launcher actually started, so it receives whatever
        // data and extras the launcher put there.
        CommonMainActivity game = Robolectric.buildActivity(CommonMainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle();
        return game;
    }

    /** Runs the main looper, its clock moving on, until condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms looper time give the 10 s limit; the 50 ms real sleep lets
        // background threads, such as HTTP calls to the local servers, make progress between
        // rounds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Reached either when the condition holds or after all 200 rounds, so a condition still
        // false fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    static void awaitMessage(String method) throws InterruptedException {
        // Matching the prefix "Method(" keeps a method whose name merely starts with the given one
        // from counting.
        await(() -> messages().stream().anyMatch(m -> m.startsWith(method + "(")));
    }

    /** The field of each item uploaded to the report server on path. */
    List<String> keys(String path, String field) {
        List<String> keys = new ArrayList<>();
        for (ReportServer.Upload upload : reportServer.uploads(path)) {
            // optString gives "" for an item that lacks the field, so such items still add an
            // entry and keep the count equal to the number uploaded.
            for (int i = 0; i < upload.items.length(); i++) keys.add(upload.items.optJSONObject(i).optString(field));
        }
        return keys;
    }

    /** Each log message, all tags. */
    static List<String> logs() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) list.add(item.msg);
        return list;
    }

    /** The values of one column of the report SDK's database. */
    static List<String> column(Context context, String table, String column) {
        List<String> values = new ArrayList<>();
        // Null selection, grouping and ordering read every row of the table; try-with-resources
        // closes the cursor even when an assert throws.
        try (Cursor cursor = EventDatabase.getInstance(context).openDatabase().query(table, new String[]{column},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    /** The game after the player signed in through the channel. */
    static CommonMainActivity signedIn() throws InterruptedException {
        CommonMainActivity game = startGame();
        game.doLogin(0, true);
        awaitMessage("OnLoginSuccess");
        return game;
    }

    /** Grants the write permission and writes a small picture into the game's files. */
    static File aPictureWithWritePermission(CommonMainActivity game) throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4x4 ARGB bitmap compressed as PNG gives a small, valid, non-empty image file for
            // the save tests to copy.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    static String last() {
        List<String> messages = messages();
        // With no messages yet this indexes -1 and throws, so callers must first produce at least
        // one message.
        return messages.get(messages.size() - 1);
    }

    /** Messages that reached the game, as "Method(arg)". */
    static List<String> messages() {
        List<String> list = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // Each raw message begins with CommonMainActivity.ObjName and one further character,
            // which are cut off, leaving "Method(arg)" such as "OnSplashFinish()".
            list.add(message.substring(CommonMainActivity.ObjName.length() + 1));
        }
        return list;
    }
}
