/*
 * Tests the ChituPlatform plugin as a game reaches it, through DSChannelManager and the JuHeSDK
 * singletons. The server, activity, sign-in helpers and answers list come from
 * UnionServerTestBase. Each test reads ChituPlatform.calls, a shared record of the calls that
 * reached ChituPlatform. Its first two entries come from application start, as the first test
 * shows, so later tests drop them.
 */
package com.norretia.sdk

import android.app.Activity
import android.content.Intent
import com.chitu350.mobile.ChituPlatform
import com.dodjoy.juhe.sdk.JuHeSDK
import com.dodjoy.juhe.sdk.SDKParams
import com.dodjoy.juhe.sdk.plugin.JuHeSpecial
import com.juhesdk.ad.DodADHelper
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.event.UnionServerTestBase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The Chitu plugin as the app reaches it: DSChannelManager -> DodJuheChannelImpl -> JuHe stand-in -> plugin. */
@RunWith(RobolectricTestRunner::class)
class ChituPluginTest : UnionServerTestBase() {

    /**
     * Keeps only the recorded calls with this prefix, so a test can ignore the lifecycle and login
     * calls around the ones it checks.
     */
    private fun calls(prefix: String) = ChituPlatform.calls.filter { it.startsWith(prefix) }

    @Test
    fun applicationStartReachesGameApplicationHooks() {
        val hooks = ShadowLog.getLogsForTag("GameApplication").map { it.msg }
        // Both application hooks must have logged, in this order, before any test body runs.
        assertEquals(listOf("我是游戏的Application onProxyAttachBaseContext方法", "我是游戏的Application onProxyCreate方法"), hooks)
        assertEquals(listOf("splashOnCreate", "initSDK"), ChituPlatform.calls)
    }

    @Test
    fun chituSignInLogsInThenLogoutAndSwitchReachChitu() {
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        val first = JuHeSDK.getInstance().uToken
        // The unique user id is chitu_ followed by the token's second colon-separated field. For
        // example, a token x:42:y gives chitu_42.
        assertEquals("chitu_" + first.token.split(":")[1], first.uniqueUserId)

        manager.channelLogout(null)
        answered("logoutSucceed COMMAND")
        // Cleared so the second sign-in's answers are checked on their own.
        answers.clear()
        signIn()
        loggedIn()
        // The same Chitu account signs in again with a new token
        assertEquals(first.uniqueUserId, JuHeSDK.getInstance().uToken.uniqueUserId)
        assertNotEquals(first.token, JuHeSDK.getInstance().uToken.token)
        // After the two start-up calls, only login, logout and the second login reach
        // ChituPlatform.
        assertEquals(listOf("login", "logout", "login"), ChituPlatform.calls.drop(2))
    }

    @Test
    fun adsStartWithTheMetaDataAndShowForTheEnteredRole() {
        DodADHelper.calls.clear()
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        manager.reportUserInfo(ROLE)
        // Only initAd and showAd reach DodADHelper. The unknown name other adds no call, which the
        // size check below confirms.
        JuHeSpecial.getInstance().callSpecailFunc(activity, "initAd", SDKParams())
        JuHeSpecial.getInstance().callSpecailFunc(activity, "other", SDKParams())
        val params = SDKParams()
        params.put("extra", "x1")
        JuHeSpecial.getInstance().callSpecailFunc(activity, "showAd", params)

        assertEquals("Init YOUR_SIGMOB_APP_ID", DodADHelper.calls[0])
        // The second call is ShowVideoAD followed by a JSON body. It joins the extra param with
        // the role reported above; server_id is the number 3, and the other role fields are
        // strings.
        val ad = JSONObject(DodADHelper.calls[1].removePrefix("ShowVideoAD "))
        assertEquals(
            listOf("YOUR_SIGMOB_CODE_ID", JuHeSDK.getInstance().uToken.uniqueUserId, "x1", "r1", "Ann", 3, "S3", "12"),
            listOf("CodeId", "UserID", "Extra", "role_id", "role_name", "server_id", "server_name", "role_level").map { ad.get(it) }
        )
        assertEquals(2, DodADHelper.calls.size)
    }

    @Test
    fun roleReportTypes() {
        // Sets the channel a login would set, so reports reach the plugin without signing in.
        LoginCore.instance.currentChannel = dodjoy
        for (type in listOf("select_server", "create", "levelup")) {
            // Replacing enter in ROLE gives the three other report types, which must map to
            // dataType 1, 2 and 4; enter maps to 3, as ChannelJobsTest shows.
            manager.reportUserInfo(ROLE.replace("enter", type))
        }
        assertEquals(listOf(1, 2, 4), calls("submitExtendData").map { Regex("dataType=(\\d)").find(it)!!.groupValues[1].toInt() })
    }

    @Test
    fun lifecycleReachesChitu() {
        LoginCore.instance.currentChannel = dodjoy
        manager.onResume()
        manager.onRestart()
        manager.onPause()
        manager.onNewIntent(Intent())
        manager.onActivityResult(7, Activity.RESULT_OK, null)
        manager.onRequestPermissionsResult(8, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        manager.onStop()
        manager.onDestroy()
        // The expected list pins each mapping: onRestart is recorded as onPause, onNewIntent as
        // splashNewIntent, and the activity result carries code 7 and RESULT_OK, which is -1.
        assertEquals(
            listOf("onResume", "onPause", "onPause", "splashNewIntent", "onActivityResult 7 -1", "onRequestPermissionsResult 8", "onStop", "onDestroy"),
            ChituPlatform.calls.drop(2)
        )
    }
}
