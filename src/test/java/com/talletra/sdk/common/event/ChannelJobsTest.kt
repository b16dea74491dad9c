package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AddictionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** One test per job of the channel SDK, through DSChannelManager against the union channel server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest : UnionServerTestBase() {

    @Test
    fun loginGivesTheGameTheServersSessionOrTheServersFailure() {
        signIn("token-1")
        await("loginFail") { answers.firstOrNull() }
        assertEquals("loginFail 18302 HTTP 404: {\"code\":404,\"message\":\"unknown app app-1\"}", answers[0])

        server.publishApp("app-1", 0, 0)
        signIn("token-1")
        val given = loggedIn()
        val auth = server.requests("/auth")[0].params
        assertEquals(listOf("dodjoy", "{\"token\":\"token-1\"}", "app-1"), listOf(auth["channel"], auth["channelAuthInfo"], auth["appId"]))
        assertEquals(given, server.requests("/auth/info")[0].params["session"])
    }

    @Test
    fun anUnverifiedPlayerIsVerifiedAfterThePendingCheckSettles() {
        server.publishApp("app-1", 1, 0)
        server.setRegistryDelay(1)
        signIn("token-2")
        val dialog = realNameDialog()
        submit(dialog, "Li Lei", ADULT_ID)
        val given = loggedIn()
        await("the verified toast") { ShadowToast.getTextOfLatestToast() == "Verification succeeded" }
        assertFalse(dialog.isAdded)
        val verify = server.requests("/addiction/verify")
        assertEquals(listOf("POST", "GET"), verify.map { it.method })
        assertEquals(listOf("Li Lei", ADULT_ID, given), listOf(verify[0].params["name"], verify[0].params["idNumber"], verify[0].params["session"]))
    }

    @Test
    fun aMinorsTimeCountsDownToALogout() {
        server.publishApp("app-1", 1, 1)
        server.registerAccount("dodjoy", "token-3", false)
        server.setTime(todayAt(12))
        server.setPlayRules(1, 120, 2, 2, "22:00", "08:00")
        signIn("token-3")
        loggedIn()
        await("the play-time notice") { activity.fragmentManager.findFragmentByTag(AddictionDialog::class.java.name) }

        val reports = await("two ticks reported") {
            server.requests("/addiction/duration").filter { it.method == "POST" }.takeIf { it.size == 2 }
        }
        assertEquals(listOf("1", "0"), reports.map { it.params["remain"] })
        await("the last tick's notice") { hints().contains("0 minutes of play time are left today.") }
        assertEquals(listOf("2 minutes of play time are left today.", "0 minutes of play time are left today."), hints())
        closeHint("0 minutes of play time are left today.")
        answered("logoutSucceed NO_TIME")
        assertEquals(null, session)
    }
}
