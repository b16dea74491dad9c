/*
 * Covers one job of the channel SDK per test: login, the real-name check, a minor's play time,
 * pay, role and recharge reports, and exit. Each test drives manager against the union channel
 * server run by UnionServerTestBase. It publishes app-1 with the flags it needs, signs in and
 * waits for the answer with await. It then checks both what the game was told and which requests
 * the server saw.
 */
package com.talletra.sdk.common.event

import com.chitu350.mobile.ChituPlatform
import com.dodjoy.juhe.sdk.JuHeSDK
import com.talletra.dodJuhe.ChannelFun
import com.talletra.sdk.common.ex.channelUid
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AddictionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** One test per job of the channel SDK, through DSChannelManager against the union channel server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest : UnionServerTestBase() {

    @Test
    fun loginGivesTheGameTheServersSessionOrTheServersFailure() {
        signIn()
        // Before publishApp the server answers 404 for app-1. The game gets loginFail 18302
        // carrying the HTTP status and the body.
        await("loginFail") { answers.firstOrNull() }
        assertEquals("loginFail 18302 HTTP 404: {\"code\":404,\"message\":\"unknown app app-1\"}", answers[0])

        server.publishApp("app-1", 0, 0)
        signIn()
        val given = loggedIn()
        val auth = server.requests("/auth")[0].params
        val token = JSONObject().put("token", JuHeSDK.getInstance().uToken.token).toString()
        // The channel's token is sent wrapped as a JSON object under channelAuthInfo, together
        // with the channel name and the app id.
        assertEquals(listOf("dodjoy", token, "app-1"), listOf(auth["channel"], auth["channelAuthInfo"], auth["appId"]))
        assertEquals(JuHeSDK.getInstance().uToken.uniqueUserId, channelUid)
        // The session handed to the game is the one the SDK then sends to /auth/info.
        assertEquals(given, server.requests("/auth/info")[0].params["session"])
    }

    @Test
    fun anUnverifiedPlayerIsVerifiedAfterThePendingCheckSettles() {
        server.publishApp("app-1", 1, 0)
        // With a delay of 1 the first check is still pending, so the SDK polls once with GET
        // before it settles, as the POST, GET list below shows.
        server.setRegistryDelay(1)
        signIn()
        val dialog = realNameDialog()
        submit(dialog, "Li Lei", ADULT_ID)
        val given = loggedIn()
        await("the verified toast") { ShadowToast.getTextOfLatestToast() == "Verification succeeded" }
        // After a successful check the form has been removed.
        assertFalse(dialog.isAdded)
        val verify = server.requests("/addiction/verify")
        assertEquals(listOf("POST", "GET"), verify.map { it.method })
        assertEquals(listOf("Li Lei", ADULT_ID, given), listOf(verify[0].params["name"], verify[0].params["idNumber"], verify[0].params["session"]))
    }

    @Test
    fun aMinorsTimeCountsDownToALogout() {
        server.publishApp("app-1", 1, 1)
        server.setTime(todayAt(12))
        server.setPlayRules(1, 120, 2, 2, "22:00", "08:00")
        signInAMinor()
        loggedIn()
        await("the play-time notice") { activity.fragmentManager.findFragmentByTag(AddictionDialog::class.java.name) }

        // Returns the list only once it holds exactly two POSTs; before that it gives null, so
        // await keeps polling. The remain values must be 1 and then 0.
        val reports = await("two ticks reported") {
            server.requests("/addiction/duration").filter { it.method == "POST" }.takeIf { it.size == 2 }
        }
        assertEquals(listOf("1", "0"), reports.map { it.params["remain"] })
        await("the last tick's notice") { hints().contains("0 minutes of play time are left today.") }
        assertEquals(listOf("2 minutes of play time are left today.", "0 minutes of play time are left today."), hints())
        // Closing the last notice leads to the logout with reason NO_TIME and clears the session.
        closeHint("0 minutes of play time are left today.")
        answered("logoutSucceed NO_TIME")
        assertEquals(null, session)
    }

    @Test
    fun payReportsTheOrderAndHandsItToTheChannel() {
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        manager.reportUserInfo(ROLE)
        pay(ORDER)
        val pay = await("the channel's pay") { ChituPlatform.calls.firstOrNull { it.startsWith("pay ") } }
        // price is 6.0 while the server gets totalFee 600, so the amount is in cents and divided
        // by 100 for ChituPlatform. The role fields come from the ROLE report, and extension is
        // the union order id U1.
        assertEquals("pay ChituPayParams{buyNum=1, coinNum=0, extension=U1, price=6.0, productId=gem60, productName=60 gems, " +
            "productDesc=60 gems, roleId=r1, roleName=Ann, roleLevel=12, serverId=3, serverName=S3, vip=1}", pay)
        val order = server.order("U1")
        // The union order stored under U1 keeps the game's order id A-1, the fee in cents and the
        // session current at pay time.
        assertEquals(listOf("A-1", "gem60", "60 gems", "600", "https://game.example/notify", "dodjoy", session),
            listOf("appOrderId", "productId", "productName", "totalFee", "notifyUri", "payChannel", "session").map { order.getString(it) })
    }

    @Test
    fun exitRoleReportAndRechargeReportReachTheChannel() {
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        manager.reportUserInfo(ROLE)
        assertTrue(ChituPlatform.calls.last().startsWith(
            "submitExtendData ChituUserExtraData{dataType=3, serverID=3, serverName=S3, roleName=Ann, roleLevel=12, roleID=r1,"))

        val recharge = hashMapOf("goodId" to "gem60", "goodName" to "60 gems", "orderId" to "A-1", "price" to "6")
        // The recharge report returns an empty string; it shows only as a payInfo special call
        // logged by JuHeSDK.
        assertEquals("", manager.channelOperation(ChannelFun.DOD_JUHE_RECHARGE_REPORT, recharge))
        assertEquals("callSpecailFunc--funName:payInfo", ShadowLog.getLogsForTag("JuHeSDK").last().msg)

        manager.channelExit()
        // Idled so the exit has run before the test checks that ChituPlatform recorded exit and
        // the activity is finishing.
        idle()
        assertEquals("exit", ChituPlatform.calls.last())
        assertTrue(activity.isFinishing)
    }
}
