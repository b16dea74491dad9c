/*
 * Drives the Gamer entry point on a Robolectric activity. init returns the GamerCenter, reports
 * through the XZLoginCallBack and holds a token. Events then sent through the center are stored as
 * WAIT rows via PostDateDao, each stamped with the account, app id, channel, token and session.
 * Gamer and Logd keep static state, so the step that closes the database also turns debug logging
 * back on.
 */
package com.weltazo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GamerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final XZLoginCallBack callBack = new XZLoginCallBack() {
        @Override
        public void onLoginSuccess() {
            answers.add("success");
        }

        @Override
        public void onLoginFailed() {
            answers.add("failed");
        }
    };

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance(activity).close();
        // deviceValuesAndDebugLogging switches debug off, and the flag is static, so it is set
        // back for the next test.
        Logd.isDebug = true;
    }

    @Test
    public void initAnswersAndRecordsEventsWithAccountAsWaitingRows() throws Exception {
        Gamer.setIsSupportAnid(true);
        GamerCenter center = Gamer.init(activity, "1001", "ch7", "key", "secret", callBack);
        assertSame(center, Gamer.getGamerCenter());
        // The success callback has already run by the time init returns.
        assertEquals(List.of("success"), answers);
        String token = Gamer.getFxToken();
        assertFalse(token.isEmpty());

        center.setAccount("role-9");
        HashMap<String, String> params = new HashMap<>();
        params.put("lv", "3");
        center.custumEvent("level_up", params);
        center.collectEvent("open_shop", new HashMap<>());
        center.onResume();
        // custumEvent, collectEvent and the resume-pause pair give three rows, and the pair is
        // recorded as xz_play_time.
        center.onPause();

        ArrayList<PostDateTable> rows = PostDateDao.queryByAppIdAndTypes(activity, "1001", SendType.WAIT);
        assertEquals(3, rows.size());
        JSONObject first = new JSONObject(rows.get(0).getData());
        assertEquals("custom", first.getString("type"));
        assertEquals("level_up", first.getString("event"));
        assertEquals("3", first.getJSONObject("params").getString("lv"));
        assertEquals("collect", new JSONObject(rows.get(1).getData()).getString("type"));
        assertEquals("xz_play_time", new JSONObject(rows.get(2).getData()).getString("event"));
        for (PostDateTable row : rows) {
            assertEquals("role-9", row.getAccountId());
            assertEquals("1001", row.getGameAPPID());
            assertEquals("ch7", row.getChannelId());
            assertEquals(token, row.getFxToken());
            // Every row carries the session id of the first one, so all three events share one
            // session.
            assertEquals(rows.get(0).getSessionId(), row.getSessionId());
        }

        // A second init keeps the install's token; an empty app id is refused.
        Gamer.init(activity, "", "ch7", "key", "secret", callBack);
        assertEquals(List.of("success", "failed"), answers);
        assertEquals(token, Gamer.getFxToken());
    }

    @Test
    public void pauseWithoutResumeRecordsNothingAndGrantRefreshesDevice() {
        GamerCenter center = Gamer.init(activity, "1002", "ch", "k", "s", callBack);
        // onPause alone writes no row, unlike the resume-pause pair in the first test.
        center.onPause();
        assertEquals(0, PostDateDao.queryAll(activity).size());

        Gamer.onRequestPermissionsResult(1, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Null params are accepted, and once READ_PHONE_STATE is granted the row written carries
        // DeviceUtil.getIMEI as its device id.
        center.collectEvent("e", null);
        assertEquals(DeviceUtil.getIMEI(activity), PostDateDao.queryAll(activity).get(0).getDeviceId());
    }

    @Test
    public void deviceValuesAndDebugLogging() {
        String id = DeviceUtil.getIMEI(activity);
        assertNotNull(id);
        assertEquals(id, DeviceUtil.getIMEI(activity));
        assertTrue(DeviceUtil.getSIMResolution(activity).matches("\\d+x\\d+"));
        long before = System.currentTimeMillis();
        // getOffsetTime is in the same milliseconds as currentTimeMillis and is read after it.
        assertTrue(DeviceUtil.getOffsetTime() >= before);

        // A null flag turns debug off.
        Gamer.setDebug(null);
        assertFalse(Logd.isDebug);
        Logd.e("XZ", "hidden");
        Gamer.setDebug(true);
        Logd.e("XZ", "shown");
        List<String> logged = new ArrayList<>();
        // Only "shown" reaches the log, at ERROR level, because "hidden" was written while debug
        // was off.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XZ")) {
            assertEquals(Log.ERROR, item.type);
            logged.add(item.msg);
        }
        assertEquals(List.of("shown"), logged);
    }
}
