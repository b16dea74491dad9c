/*
 * Prepares each test of the SDK against a UnionChannelServer. The unionchannel.server property is
 * pointed at it, the SDK singletons are reset, every game callback is recorded as a line in
 * answers, and channelInit runs before the test body. The helpers drive flows through the same
 * activity: they call the channel manager, find dialog fragments by tag and click their views.
 * Meanwhile await pumps the main looper until a condition holds, because the SDK's HTTP answers
 * come back on other threads.
 */
package com.talletra.sdk.common.event

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.talletra.dodJuhe.DodJuheChannelType
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.R
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.ui.HintDialog
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.server.UnionChannelServer
import com.chitu350.mobile.ChituPlatform
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The SDK initialised against a union channel server stand-in; the game's callbacks are recorded. */
abstract class UnionServerTestBase {

    protected val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    protected val manager = DSChannelManager.instance
    protected val dodjoy = DodJuheChannelType.DODJOY
    protected val server = UnionChannelServer()
    /**
     * Each callback appends one line, such as "loginFail <code> <msg>" or "exit", which loggedIn
     * and answered search for.
     */
    protected val answers = ArrayList<String>()

    @Before
    fun initAgainstTheServer() {
        // Set before channelInit and cleared in stopServer only after the server stops, so it
        // holds for the whole test.
        System.setProperty("unionchannel.server", server.url())
        LoginCore.instance.initStatuses.clear()
        LoginCore.instance.currentChannel = null
        // As in a new process, no channel middleware hears the new activity's ProxyFragment
        (ObjectManager.instance.getBusinesses() as MutableMap).clear()
        isShowTimeDialog = true
        ChituPlatform.calls.clear()
        // Callbacks are registered before channelInit so that anything reported during init is
        // already recorded.
        manager.setChannelCallback {
            loginSuccess { answers.add("loginSuccess $it") }
            loginFail { code, msg -> answers.add("loginFail $code $msg") }
            logoutSucceed { answers.add("logoutSucceed $it") }
            payFail { code, msg -> answers.add("payFail $code $msg") }
            exit { answers.add("exit") }
        }
        manager.channelInit(activity, "app-1", hashMapOf("CHANNEL_TEST_ENVIRONMENT" to false), dodjoy)
        idle()
    }

    @After
    fun stopServer() {
        // Clears the login session before the server stops, so the next test's init starts without
        // one.
        LoginCore.instance.clearSession()
        server.stop()
        System.clearProperty("unionchannel.server")
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until done gives a value: the SDK's HTTP calls answer on pool threads. */
    protected fun <T> await(what: String, done: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            // A Boolean false counts as not yet done, so a predicate such as answers.contains(x)
            // can be awaited; any other non-null value is returned.
            done()?.let { if (it != false) return it }
            // Checked after done, so a condition that holds at the deadline still wins; the
            // message carries answers to show what did arrive.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; answers $answers" }
            Thread.sleep(10)
        }
    }

    /** The game's login: the channel signs this device in, then the SDK asks the server. */
    protected fun signIn() {
        manager.channelLogin(dodjoy, null)
        idle()
    }

    /** A minor, verified through the real-name form. */
    protected fun signInAMinor() {
        signIn()
        submit(realNameDialog(), "Xiao Ming", MINOR_ID)
    }

    /** The session the game received with loginSuccess. */
    protected fun loggedIn(): String =
        await("loginSuccess") { answers.firstOrNull { it.startsWith("loginSuccess ") } }.removePrefix("loginSuccess ")

    /**
     * Returns true once answer appears in answers, for example answered("exit") after the exit
     * callback has run.
     */
    protected fun answered(answer: String) = await(answer) { answers.contains(answer) }

    protected fun realNameDialog() = await("the real-name dialog") {
        // The cast yields null while no fragment has the tag, so await keeps polling until the
        // dialog is shown.
        activity.fragmentManager.findFragmentByTag(RealNameDialog::class.java.name) as RealNameDialog?
    }

    protected fun submit(dialog: RealNameDialog, name: String, idNumber: String) {
        dialog.contentView!!.findViewById<EditText>(R.id.name)!!.setText(name)
        dialog.contentView!!.findViewById<EditText>(R.id.idNumber)!!.setText(idNumber)
        // Nothing is idled here; the submit's effects appear only at the caller's next idle or
        // await.
        dialog.contentView!!.findViewById<android.view.View>(R.id.submit)!!.performClick()
    }

    /** The texts of the hint dialogs on screen. */
    protected fun hints(): List<String> = activity.fragmentManager.fragments.filterIsInstance<HintDialog>()
        .filter { it.isAdded }.map { it.contentView!!.findViewById<TextView>(R.id.content)!!.text.toString() }

    protected fun closeHint(text: String) {
        // first throws if no hint dialog shows exactly this text.
        val hint = activity.fragmentManager.fragments.filterIsInstance<HintDialog>()
            .first { it.contentView!!.findViewById<TextView>(R.id.content)!!.text.toString() == text }
        hint.contentView!!.findViewById<TextView>(R.id.close)!!.performClick()
        idle()
    }

    /** Today at hour:00 on this machine's clock, in seconds. */
    protected fun todayAt(hour: Int) = LocalDate.now().atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toEpochSecond()

    /**
     * Copies params into a new HashMap, so a shared read-only map such as ORDER is never handed to
     * channelPay.
     */
    protected fun pay(params: Map<String, Any>) = manager.channelPay(HashMap(params))

    companion object {
        val ORDER = mapOf(
            "CHANNEL_APP_ORDER_ID" to "A-1", "CHANNEL_PRODUCT_ID" to "gem60", "CHANNEL_PRODUCT_NAME" to "60 gems",
            "CHANNEL_AMOUNT" to "600", "CHANNEL_NOTIFY_URL" to "https://game.example/notify", "DOD_JUHE_PRODUCT_NUMBER" to 1
        )
        const val ROLE = "{\"dataType\":\"enter\",\"roleID\":\"r1\",\"roleName\":\"Ann\",\"serverID\":3," +
            "\"serverName\":\"S3\",\"roleLevel\":\"12\",\"vip\":1}"
        const val ADULT_ID = "110101199003070011"
        const val MINOR_ID = "110101201506120025"
    }
}
