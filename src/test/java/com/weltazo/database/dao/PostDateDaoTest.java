/*
 * Exercises PostDateDao on the Robolectric database: rows are built through the insert helpers,
 * read back by app id and send state, updated, and deleted by state. The tests expect new rows to
 * start in the WAIT state and queryAll to return rows in insert order.
 */
package com.weltazo.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostDateDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // The helper comes from getInstance, so it is closed after each test.
        DatabaseHelper.getInstance(context).close();
    }

    private int insert(String appId, String data) {
        return insert(appId, data, "unknown");
    }

    private int insert(String appId, String data, String gameArea) {
        // Only the app id, the data and the game area vary; every other constructor argument is
        // the same for every row.
        PostDateTable row = new PostDateTable(appId, 1, "ch", "pkg", "1.0", "1.0", null, null, "dev", "m", "b",
                null, "1x1", "s", data, "1", 1, 1, 0, 1f, "acc", null, null, null, null, null, null, "UTC", 0L,
                null, null, null, 0, 0, 0, 0);
        row.setGameArea(gameArea);
        return PostDateDao.insert(context, row);
    }

    @Test
    public void insertQueryUpdateAndDeleteByState() throws Exception {
        int a = insert("A", "a1");
        insert("A", "a2");
        insert("B", "b1");
        assertTrue(a >= 0);
        // Three rows but only two distinct app ids, A and B, are counted by the app id DAO.
        assertEquals(2, DatabaseHelper.getInstance(context).getAppIdDao().countOf());

        ArrayList<PostDateTable> waiting = PostDateDao.queryByAppIdAndTypes(context, "A", SendType.WAIT);
        assertEquals(2, waiting.size());
        assertEquals("A", waiting.get(0).getGameAPPID());

        PostDateTable sent = waiting.get(0);
        sent.setSendType(SendType.SUCCESS);
        PostDateDao.update(context, sent);
        // With one of A's rows now SUCCESS, only a2 is still WAIT, while asking for WAIT and
        // SUCCESS together returns both of A's rows.
        assertEquals(1, PostDateDao.queryByAppIdAndTypes(context, "A", SendType.WAIT).size());
        // Several states: rows of other apps that match a later state are filtered out.
        assertEquals(2, PostDateDao.queryByAppIdAndTypes(context, "A", SendType.WAIT, SendType.SUCCESS).size());
        assertEquals(1, PostDateDao.queryByAppIdAndTypes(context, "B", SendType.SUCCESS, SendType.WAIT).size());

        assertTrue(PostDateDao.deleteBySendType(context, SendType.SUCCESS));
        // Deleting SUCCESS removes a1, leaving a2 and b1.
        assertEquals(2, PostDateDao.queryAll(context).size());
        assertEquals("a2", PostDateDao.queryByAppIdAndTypes(context, "A", SendType.WAIT, SendType.SUCCESS).get(0).getData());
    }

    @Test
    public void eachRowKeepsItsGameArea() {
        insert("A", "a1", "s1");
        insert("A", "a2", "s2");
        ArrayList<PostDateTable> rows = PostDateDao.queryAll(context);
        assertEquals("s1 s2", rows.get(0).getGameArea() + " " + rows.get(1).getGameArea());
    }

    @Test
    public void otherAppsRowsDoNotUseUpTheQueryLimit() {
        for (int i = 0; i < 100; i++) {
            insert("B", "b" + i);
        }
        insert("A", "a1");
        // A's single row must come back even though it follows 100 rows of app B.
        assertEquals(1, PostDateDao.queryByAppIdAndTypes(context, "A", SendType.SUCCESS, SendType.WAIT).size());
    }

    @Test
    public void missingAppIdOrTypesAreRefused() {
        // A null or empty app id, or no states at all, give null rather than an empty list.
        assertNull(PostDateDao.queryByAppIdAndTypes(context, null, SendType.WAIT));
        assertNull(PostDateDao.queryByAppIdAndTypes(context, "", SendType.WAIT));
        assertNull(PostDateDao.queryByAppIdAndTypes(context, "A"));
    }
}
