package com.gartebex.ba;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.milavia.report.server.ReportServer;
import com.talletra.sdk.common.event.LoginCore;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A fresh app process: the report server stand-in on 127.0.0.1, no channel initialised, no messages. */
abstract class AppTestBase {
    ReportServer reportServer;

    @Before
    public void freshProcess() throws Exception {
        reportServer = new ReportServer();
        System.setProperty("funreport.server", reportServer.url());
        LoginCore.Companion.getInstance().getInitStatuses$dmjh().clear();
        LoginCore.Companion.getInstance().setCurrentChannel(null);
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServers() {
        System.clearProperty("funreport.server");
        reportServer.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LaunchBaseActivity launch() {
        LaunchBaseActivity launcher = Robolectric.buildActivity(LaunchBaseActivity.class).setup().get();
        idle();
        return launcher;
    }

    /** The user agrees to the consent dialog, and the launcher's intent starts the game's activity. */
    static CommonMainActivity startGame() {
        LaunchBaseActivity launcher = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CommonMainActivity game = Robolectric.buildActivity(CommonMainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle();
        return game;
    }

    /** Messages that reached the game, as "Method(arg)". */
    static List<String> messages() {
        List<String> list = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            list.add(message.substring(CommonMainActivity.ObjName.length() + 1));
        }
        return list;
    }
}
