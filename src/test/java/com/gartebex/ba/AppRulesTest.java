/*
 * Checks the rules beneath the jobs. The consent dialog survives Back with no answer. sendMessage
 * ignores a message that has no tp and treats scene 6 as a plain level report.
 * Platform.UserInfo.parseFrom fills in defaults, leaves fields unset when upload_scene cannot be
 * read, and gives a role creation time of 0 when role_ctime does not parse.
 */
package com.gartebex.ba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.chitu350.mobile.ChituPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 8: the rules under the jobs: the consent gate, the game's messages and its JSON. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest extends AppTestBase {

    @Test
    public void theConsentDialogCannotBeDismissedWithoutAnAnswer() {
        LaunchBaseActivity launcher = launch();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back leaves the dialog showing and the launcher running, and starts no activity.
        consent.onBackPressed();
        idle();
        assertTrue(consent.isShowing());
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aRoleReportOutsideTheSixScenesOnlyReportsTheLevelAndAMessageWithoutTypeIsDropped() throws Exception {
        CommonMainActivity game = signedIn();
        game.sendMessage("{\"sid\":1}");
        game.sendMessage("{\"tp\":4,\"sid\":12,\"uid\":3456,\"lv\":30,\"vlv\":2,\"uname\":\"hero\",\"sname\":\"S12\",\"scene\":6}");
        List<String> submits = new ArrayList<>();
        for (String call : ChituPlatform.calls) {
            if (call.startsWith("submitExtendData")) submits.add(call.substring(0, call.indexOf(", serverName")));
        }
        // The message without tp adds nothing. Scene 6 is outside scenes 0 to 5 and yields one
        // dataType 4 call, the same type as scene 3.
        assertEquals(List.of("submitExtendData ChituUserExtraData{dataType=4, serverID=12"), submits);
    }

    @Test
    public void userInfoFillsDefaultsAndAnUnreadableSceneLeavesTheFieldsUnset() {
        Platform.UserInfo info = Platform.UserInfo.parseFrom("{\"role_id\":\"r1\",\"role_name\":\"\"}");
        // An empty role_name and the absent fields get their defaults, including scene 1 and level
        // 0, and friend_list stays null.
        assertEquals("1 r1 未起名 无 0", info.scene + " " + info.role_id + " " + info.role_name + " " + info.server_name + " " + info.role_lvl);
        assertNull(info.friend_list);
        // An upload_scene that is not a number leaves role_id null, even though one was given.
        assertNull(Platform.UserInfo.parseFrom("{\"upload_scene\":\"x\",\"role_id\":\"r1\"}").role_id);
        info.role_ctime = "not a time";
        assertEquals(0, info.getRoleCreateTimeStamp());
    }
}
