/*
 * Drives the app under Robolectric, from LaunchBaseActivity's consent dialog to
 * CommonMainActivity, and through the calls a game makes on it. These are login, logout, pay,
 * sendMessage with its numeric tp types, exit and the stats events. AppTestBase helpers start
 * activities, idle the main looper and wait for asynchronous results. The same helpers read back
 * the game's messages and logs, the calls recorded by the channel platform, and the requests seen
 * by the local servers. The consent answer is stored in the __privacy__ preferences, so a later
 * launch skips the dialog.
 */
package com.gartebex.ba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.chitu350.mobile.ChituPlatform;
import com.gartebex.ba.dmjh.DodPlatform;
import com.weltazo.tool.Gamer;
import com.unity3d.player.UnityPlayer;
import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.table.PostDateTable;

import org.json.JSONObject;

import sdk.SdkEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 8: the app as the launcher starts it, and the calls the game makes on CommonMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends AppTestBase {

    @Test
    public void consentShowsLinksAgreeOpensTheGameRefuseFinishesAndAgreedLaunchGoesStraightOn() {
        LaunchBaseActivity launcher = launch();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户协议和隐私政策", shadowOf(consent).getTitle().toString());
        TextView text = consent.findViewById(android.R.id.message);
        Spanned message = (Spanned) text.getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        // There are three clickable spans, one for each bracketed document title, in the order
        // they appear in the message.
        assertEquals(3, links.length);
        assertTrue(message.toString().contains("《用户协议》《隐私协议》《儿童隐私保护指引》"));

        // the agreement link has its meta-data URL, the children's guide an empty one: its fallback
        links[0].onClick(text);
        assertEquals("https://www.portal.example/agreement", shadowOf(launcher).getNextStartedActivity().getDataString());
        links[2].onClick(text);
        assertEquals("https://www.studio.example/Index/child_privacy.html",
                shadowOf(launcher).getNextStartedActivity().getDataString());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing stores 1 under __privacy_agree__, starts CommonMainActivity and finishes the
        // launcher.
        assertEquals(1, launcher.getSharedPreferences("__privacy__", 0).getInt("__privacy_agree__", 0));
        assertEquals(CommonMainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Clearing the dialog record lets the next assertion show that a second launch, with
        // consent already stored, opens no dialog at all.
        ShadowDialog.reset();
        LaunchBaseActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CommonMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingConsentFinishesWithoutTheGame() {
        LaunchBaseActivity launcher = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Refusing stores nothing, so the read falls back to its default of 0.
        assertEquals(0, launcher.getSharedPreferences("__privacy__", 0).getInt("__privacy_agree__", 0));
    }

    @Test
    public void hostStartLoadsDodPlatformAndTheGameHearsOnInitSuccess() throws Exception {
        CommonMainActivity game = startGame();
        // platform is the object CommonMainActivity loaded on start. The game hears OnInitSuccess
        // and never OnInitFailed.
        assertTrue(game.platform instanceof DodPlatform);
        assertTrue(messages().contains("OnInitSuccess()"));
        assertFalse(messages().contains("OnInitFailed()"));
    }

    @Test
    public void loginAnswersTheSessionAndBothTokensLogoutAnswersAndSwitchAccountIsRefused() throws Exception {
        CommonMainActivity game = startGame();
        // Clearing earlier messages means the assertions below see only what login sends.
        UnityPlayer.messages.clear();
        game.doLogin(0, true);
        awaitMessage("OnLoginSuccess");
        List<String> messages = messages();
        // The session the union server received on /auth/info is the one passed in OnLoginSuccess.
        // OnXHToken carries the SDK session id, and OnFXToken carries the token held by Gamer.
        String session = unionServer.requests("/auth/info").get(0).params.get("session");
        assertTrue(messages.toString(), messages.contains("OnLoginSuccess(" + session + ")"));
        assertTrue(messages.contains("OnXHToken(" + SdkEntry.getSessionId(game) + ")"));
        assertTrue(messages.contains("OnFXToken(" + Gamer.getFxToken() + ")"));
        assertTrue(ChituPlatform.calls.contains("login"));

        UnityPlayer.messages.clear();
        game.doLogout(false);
        // Logout answers at once, so its reply is the first message after the clear, and
        // doSwitchAccount returns false.
        assertEquals("onLogoutSuccess()", messages().get(0));
        assertFalse(game.doSwitchAccount(true));
    }

    @Test
    public void payHandsTheOrderToTheChannelAndTheGameConfirmsItOnce() throws Exception {
        CommonMainActivity game = signedIn();
        game.sendMessage("{\"tp\":4,\"sid\":12,\"uid\":3456,\"lv\":30,\"vlv\":2,\"uname\":\"hero\",\"sname\":\"S12\",\"scene\":2}");
        game.doPay("{\"amount\":\"600\",\"app_order_id\":\"A-1\",\"notify_url\":\"https://game.example/notify\","
                + "\"product_name\":\"60 gems\",\"product_id\":\"gem60\",\"user_id\":\"12_3456\",\"user_name\":\"hero\"}");
        // The amount "600" is in cents: the channel receives price=6.0, while the union order
        // keeps totalFee 600. The extension U1 is the id under which the union server stores that
        // order.
        String pay = "pay ChituPayParams{buyNum=1, coinNum=0, extension=U1, price=6.0, productId=gem60, productName=60 gems,";
        await(() -> ChituPlatform.calls.stream().anyMatch(c -> c.startsWith(pay)));
        JSONObject order = unionServer.order("U1");
        assertEquals("A-1 600 https://game.example/notify gem60", order.getString("appOrderId") + " "
                + order.getString("totalFee") + " " + order.getString("notifyUri") + " " + order.getString("productId"));

        game.sendMessage("{\"tp\":7,\"order\":\"G-1\"}");
        game.sendMessage("{\"tp\":7,\"order\":\"G-1\"}");
        // tp 7 confirms a payment. Sending the same order G-1 twice logs the payInfo call only
        // once.
        assertEquals(1, Collections.frequency(logs(), "callSpecailFunc--funName:payInfo"));

        // an amount that is no whole number of cents leaves the order without its product
        game.doPay("{\"amount\":\"6.00\",\"app_order_id\":\"A-2\",\"product_id\":\"gem60\"}");
        // The failure reaches the game as OnPayFailed, carrying the exception text.
        assertEquals("OnPayFailed(java.lang.NullPointerException: CHANNEL_PRODUCT_ID 参数不能为空)", last());
        game.sendMessage("{\"tp\":3}");
        game.sendMessage("{\"tp\":7,\"order\":\"G-2\"}");
        // Neither tp 3 nor a tp 7 for G-2 after the failed pay adds another payInfo call.
        assertEquals(1, Collections.frequency(logs(), "callSpecailFunc--funName:payInfo"));
    }

    @Test
    public void sendMessageReachesEachSdkCallWithItsFields() throws Exception {
        CommonMainActivity game = startGame();
        String register = "{\"tp\":1,\"sid\":12,\"uid\":3456,\"uuid\":\"u-1\"}";
        game.sendMessage(register);
        // The same tp 1 register message is sent twice. It stores the uuid but writes only one
        // register event row.
        game.sendMessage(register);
        assertEquals("u-1", DeviceHelper.getValue("__BA__UUID__"));
        assertEquals(List.of("{\"event\":\"register\",\"params\":{\"method\":\"dmjh\",\"is_success\":true}}"),
                column(game, "applog_event", "event_extra_events"));

        // Scenes 0 to 5 map to submitExtendData dataType 1, 2, 3, 4, 0 and 0. Each carries level
        // 30 and the role id sid_uid, here 12_3456.
        for (int scene = 0; scene < 6; scene++) {
            game.sendMessage("{\"tp\":4,\"sid\":12,\"uid\":3456,\"lv\":30,\"vlv\":2,\"uname\":\"hero\",\"sname\":\"S12\",\"scene\":" + scene + "}");
        }
        List<String> submits = new ArrayList<>();
        for (String call : ChituPlatform.calls) {
            // The regex keeps only the dataType, roleLevel and roleID of each call's text.
            if (call.startsWith("submitExtendData")) submits.add(call.replaceAll(".*dataType=(\\d+).*roleLevel=(\\w+), roleID=(\\w+).*", "$1 $2 $3"));
        }
        assertEquals(List.of("1 30 12_3456", "2 30 12_3456", "3 30 12_3456", "4 30 12_3456", "0 30 12_3456", "0 30 12_3456"), submits);

        game.sendMessage("{\"tp\":6}");
        // tp 6 calls the showKeFuView special function. tp 2100 makes the channel's exit the last
        // recorded call and finishes the activity.
        assertTrue(logs().contains("callSpecailFunc--funName:showKeFuView"));
        game.sendMessage("{\"tp\":9999}");
        game.sendMessage("{\"tp\":2100}");
        idle();
        assertEquals("exit", ChituPlatform.calls.get(ChituPlatform.calls.size() - 1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitBeforeLoginDoesNothingAfterLoginTheChannelClosesTheGameAndSetExitEndsTheProcess() {
        CommonMainActivity game = startGame();
        // Before login, doExit still returns true but finishes nothing. After login, the channel's
        // exit closes the game.
        assertTrue(game.doExit(""));
        idle();
        assertFalse(game.isFinishing());
        game.doLogin(0, true);
        assertTrue(game.doExit(""));
        idle();
        assertTrue(ChituPlatform.calls.contains("exit"));
        assertTrue(game.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission, so it can be replaced again later, but it turns
        // System.exit into a SecurityException. That lets the test read SetExit's status without
        // ending the JVM, and the previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            game.SetExit();
            fail("SetExit did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void setUserInfoAndEventsReachTheStatsDatabaseUnderTheRoleId() throws Exception {
        CommonMainActivity game = startGame();
        // Events are stored under the role_id from setUserInfo until refreshUserId switches to r2.
        game.setUserInfo("{\"role_id\":\"12_3456\",\"role_name\":\"hero\"}");
        game.addCustomEvent("lv", new String[]{"lv", "3"});
        game.refreshUserId("r2");
        // The array is read as key-value pairs. With map given twice, the later value b is kept,
        // and addColCustomEvent rows get type collect where addCustomEvent rows get custom.
        game.addColCustomEvent("map", new String[]{"map", "a", "map", "b"});

        List<String> rows = new ArrayList<>();
        for (PostDateTable row : PostDateDao.queryAll(game)) {
            JSONObject data = new JSONObject(row.getData());
            rows.add(row.getAccountId() + " " + data.getString("type") + " " + data.getString("event") + " " + data.get("params"));
        }
        assertTrue(rows.toString(), rows.contains("12_3456 custom lv {\"lv\":\"3\"}"));
        assertTrue(rows.toString(), rows.contains("r2 collect map {\"map\":\"b\"}"));
        // The lv event also reaches two report endpoints, as key c_lv on /adtrack and eventId b_lv
        // on /, which are polled until both arrive.
        await(() -> keys("/adtrack", "key").contains("c_lv") && keys("/", "eventId").contains("b_lv"));
    }
}
