/*
 * Runs the app once from end to end. It starts a report server and a union channel server, points
 * the app at them through system properties, accepts the consent dialog, opens CommonMainActivity
 * from the intent the launcher started, and logs in. The main looper is idled repeatedly so that
 * background replies are delivered and their messages printed.
 */
package com.gartebex.ba;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.milavia.report.server.ReportServer;
import com.talletra.server.UnionChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command: the app as a user starts it, with Robolectric as its Android host. The
 * stand-in servers run on 127.0.0.1; each message that reaches the game is printed as
 * "[Unity] PlatformBridge.Method(arg)".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ReportServer reportServer = new ReportServer();
        System.setProperty("funreport.server", reportServer.url());
        UnionChannelServer unionServer = new UnionChannelServer();
        // The channel key the app presents is published on the union server before any activity
        // starts.
        unionServer.publishApp("YOUR_CHANNEL_APP_KEY", 0, 0);
        System.setProperty("unionchannel.server", unionServer.url());

        LaunchBaseActivity launcher = Robolectric.buildActivity(LaunchBaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(android.R.id.message);
        System.out.println("[consent] " + shadowOf(consent).getTitle() + ": " + text.getText() + " -> 同意");
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The game activity is built from the intent the launcher started after consent.
        CommonMainActivity game = Robolectric.buildActivity(CommonMainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        System.out.println("[host] " + game.getClass().getName() + " loaded " + game.platform.getClass().getName());
        // the game's first call once it has heard OnInitSuccess
        game.doLogin(0, true);
        // Twenty rounds of idling with 100 ms sleeps give the login replies about two seconds to
        // arrive on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
