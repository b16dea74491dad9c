/*
 * Checks the edge rules of the channel SDK's flows. These are a refused or never-settling
 * real-name check, a minor's curfew and used-up daily quota, bad pay parameters and a refused
 * order, pay with partial role data, and the retry of a failed order report. Like ChannelJobsTest,
 * it drives manager against UnionServerTestBase's server and reads answers, toasts and server
 * requests.
 */
package com.talletra.sdk.common.event

import app.event.EventBus
import app.event.EventModel
import com.chitu350.mobile.ChituPlatform
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.questEvent
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rules the channel SDK's flows rest on, against the union channel server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChannelRulesTest : UnionServerTestBase() {

    /**
     * Passes only when the latest toast has exactly this text. An earlier toast with the same text
     * would pass at once, so a test resets toasts before waiting for a repeat.
     */
    private fun toast(text: String) = await("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun realNameFailures() {
        server.publishApp("app-1", 1, 0)
        signIn()
        // An id number the server refuses: the login goes on, the form stays and shows the failure text
        val dialog = realNameDialog()
        // ADULT_ID with its last character replaced by 9, which the server refuses.
        submit(dialog, "Han Meimei", ADULT_ID.dropLast(1) + "9")
        loggedIn()
        toast("Verification failed")
        assertTrue(dialog.isAdded)

        // A check that stays pending is asked three times, 2 s apart, then reported failed
        answers.clear()
        server.setRegistryDelay(5)
        submit(dialog, "Han Meimei", ADULT_ID)
        loggedIn()
        // Reset so the earlier Verification failed toast cannot satisfy the next wait.
        ShadowToast.reset()
        toast("Verification failed")
        // drop(1) skips the first, refused submission; this one makes one POST and three GETs
        // before giving up.
        assertEquals(listOf("POST", "GET", "GET", "GET"), server.requests("/addiction/verify").drop(1).map { it.method })
    }

    @Test
    fun aMinorIsRefusedInTheCurfewAndWhenTodaysTimeIsUsedUp() {
        server.publishApp("app-1", 1, 1)
        // Sets the server clock to 23:00 today, inside the night hours, so the minor is turned
        // away with IN_NIGHT once the notice is closed.
        server.setTime(todayAt(23))
        signInAMinor()
        await("the curfew notice") { hints().contains("Minors may not play at this time of day.") }
        closeHint("Minors may not play at this time of day.")
        answered("logoutSucceed IN_NIGHT")
        assertNull(session)

        // A Saturday with the holiday quota used up
        val saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY))
        server.setTime(saturday.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond())
        server.setPlayRules(60, 300, 0, 5400, "22:00", "08:00")
        signIn()
        val used = "Your play time for today is used up. Minors may play up to 3 hours on holidays."
        await("the used-up notice") { hints().contains(used) }
        closeHint(used)
        // Unlike the curfew case, this ends as loginFail carrying the notice's own text.
        answered("loginFail 18302 $used")
    }

    @Test
    fun payParametersAndAServerRefusal() {
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        // Leaving out CHANNEL_PRODUCT_ID throws at once, with the key named in the message. A null
        // order throws Parameter error, and neither case sends an order report.
        val missing = runCatching { pay(ORDER - "CHANNEL_PRODUCT_ID") }.exceptionOrNull()
        assertEquals("CHANNEL_PRODUCT_ID 参数不能为空", missing?.message)
        assertEquals("Parameter error", runCatching { manager.channelPay(null) }.exceptionOrNull()?.message)
        assertTrue(server.requests("/order/report").isEmpty())

        // The server refuses an order of a session it does not know
        session = "stale"
        // The server answers the stale session with 401, which reaches the game as payFail with a
        // null first field.
        pay(ORDER)
        answered("payFail null HTTP 401: {\"code\":401,\"message\":\"session invalid\"}")
    }

    @Test
    fun payBeforeAnyRoleReportAndAReportWithoutSomeKeys() {
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        pay(ORDER + ("CHANNEL_AMOUNT" to "1999"))
        val first = await("the channel's pay") { ChituPlatform.calls.firstOrNull { it.startsWith("pay ") } }
        // CHANNEL_AMOUNT 1999 becomes price 19.99. With no role reported yet, roleLevel is 0.
        assertTrue(first, first.contains("price=19.99, ") && first.contains("roleLevel=0, "))

        manager.reportUserInfo(ROLE)
        // A report with only roleLevel changes that field alone; the second pay shows the other
        // fields still hold ROLE's values.
        manager.reportUserInfo("{\"dataType\":\"enter\",\"roleLevel\":\"13\"}")
        pay(ORDER + ("CHANNEL_APP_ORDER_ID" to "A-2"))
        val second = await("the second pay") { ChituPlatform.calls.filter { it.startsWith("pay ") }.getOrNull(1) }
        assertTrue(second, second.endsWith("roleId=r1, roleName=Ann, roleLevel=13, serverId=3, serverName=S3, vip=1}"))
    }

    @Test
    fun aFailedOrderReportIsSentAgainByTheBackgroundReport() {
        server.publishApp("app-1", 0, 0)
        signIn()
        loggedIn()
        manager.reportUserInfo(ROLE)
        pay(ORDER)
        val unionOrderId = await("the order") { server.order("U1") }.getString("unionOrderId")

        // Seeds the SHARE_ORDER store with another player's entry. Entries are JSON followed by &,
        // and this one must survive every pass below.
        JSONObject().put("OPEN_ID", "someone else").put("ORDER_ID", "U9").addEventAppend("SHARE_ORDER")
        server.setDown(true)
        // With the server down, the local order report fails and is appended to SHARE_ORDER, which
        // the next wait confirms.
        EventBus.instance.postEvent(EventModel("EVENT_LOCAL_ORDER_REPORT", hashMapOf("session" to session!!, "unionOrderId" to unionOrderId)))
        await("the stored report") { questEvent("SHARE_ORDER")?.contains(unionOrderId) }

        server.setDown(false)
        // Once the server is back, a pass reports the stored order with the current session and
        // removes only that entry.
        ShareOrderObserver.reportShareOrders()
        await("the report") { server.order(unionOrderId).getBoolean("reported") }
        assertEquals(session, server.requests("/order/report/success").last().params["session"])
        assertEquals("{\"OPEN_ID\":\"someone else\",\"ORDER_ID\":\"U9\"}&", questEvent("SHARE_ORDER"))

        // Logged out: the stored orders wait for a later pass
        LoginCore.instance.clearSession()
        ShareOrderObserver.reportShareOrders()
        assertEquals("{\"OPEN_ID\":\"someone else\",\"ORDER_ID\":\"U9\"}&", questEvent("SHARE_ORDER"))
    }
}
