/*
 * Drives DSChannelManager.instance against the JuHeSDK singleton under Robolectric, covering
 * channel init, lifecycle forwarding, logout and the tips language. freshChannel resets the
 * process-wide LoginCore state, installs a callback that writes each answer as text into answers,
 * and removes JuHe's listener. init runs channelInit for the DODJOY channel and idles the main
 * looper. It then replaces JuHe's activity callback with one that records each forwarded event in
 * juhe. Tests compare these two lists with the expected order.
 */
package com.talletra.sdk.common.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dodjoy.juhe.sdk.ActivityCallbackAdapter
import com.dodjoy.juhe.sdk.JuHeSDK
import com.talletra.dodJuhe.DodJuheChannelImpl
import com.talletra.dodJuhe.DodJuheChannelType
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.middle.InitStatus
import com.talletra.sdk.common.utils.LanguageTipsUtils
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DSChannelManagerTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, already
     * created, started and resumed by setup().
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = DSChannelManager.instance
    private val dodjoy = DodJuheChannelType.DODJOY
    private val answers = ArrayList<String>()
    private val juhe = ArrayList<String>()
    /**
     * Captured before any test changes the default, so restoreLocale can put it back after
     * languageRules sets simplified Chinese.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun freshChannel() {
        // LoginCore is one per process: each test starts with a channel never initialised
        LoginCore.instance.initStatuses.clear()
        LoginCore.instance.currentChannel = null
        // Only these three answers are recorded; initFail's message is dropped, so tests compare
        // its code alone.
        manager.setChannelCallback {
            initSucceed { answers.add("initSucceed") }
            initFail { code, _ -> answers.add("initFail $code") }
            logoutSucceed { answers.add("logoutSucceed $it") }
        }
        // As in a new process, JuHe has no listener before init
        JuHeSDK.getInstance().setSDKListener(null)
    }

    @After
    fun restoreLocale() {
        Locale.setDefault(defaultLocale)
    }

    private fun init(target: Activity = activity) {
        manager.channelInit(target, "app-1", hashMapOf("CHANNEL_TEST_ENVIRONMENT" to false), dodjoy)
        // Idling runs what channelInit left on the main looper, so its answer is in answers before
        // init returns.
        shadowOf(Looper.getMainLooper()).idle()
        // Records what reaches the JuHe stand-in, in place of the channel plugin's own adapter
        JuHeSDK.getInstance().setActivityCallback(object : ActivityCallbackAdapter() {
            override fun onStart() { juhe.add("start") }
            override fun onRestart() { juhe.add("restart") }
            override fun onResume() { juhe.add("resume") }
            override fun onPause() { juhe.add("pause") }
            override fun onStop() { juhe.add("stop") }
            override fun onDestroy() { juhe.add("destroy") }
            override fun onNewIntent(intent: Intent?) { juhe.add("newIntent") }
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { juhe.add("result $requestCode") }
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
                juhe.add("permissions $requestCode")
            }
        })
    }

    @Test
    fun initLoadsTheJuHeMiddlewareAndAnswersInitSucceed() {
        init()
        // channelInit must have built a DodJuheChannelImpl for DODJOY through ObjectManager and
        // recorded INIT_SUCCEED for it.
        assertTrue(ObjectManager.instance.getBusiness(dodjoy) is DodJuheChannelImpl)
        assertEquals(InitStatus.INIT_SUCCEED, LoginCore.instance.initStatuses[dodjoy])
        assertEquals(listOf("initSucceed"), answers)
    }

    @Test
    fun initRules() {
        // A destroyed activity: initFail 18304
        init(Robolectric.buildActivity(Activity::class.java).setup().destroy().get())
        assertEquals(listOf("initFail 18304"), answers)

        // An initialised channel is not initialised again
        LoginCore.instance.initStatuses.clear()
        answers.clear()
        init()
        // The second init finds INIT_SUCCEED and answers nothing, so answers holds a single entry.
        init()
        assertEquals(listOf("initSucceed"), answers)
    }

    @Test
    fun lifecycleReachesTheJuHeSdk() {
        init()
        // The channel that a login sets, without running the login
        LoginCore.instance.currentChannel = dodjoy
        // onCreate forwards nothing, so the list starts with start. Every other call yields
        // exactly one entry in call order, so the list pins both the mapping and that nothing is
        // dropped or repeated.
        manager.onCreate(null)
        manager.onStart()
        manager.onRestart()
        manager.onResume()
        manager.onNewIntent(Intent())
        manager.onActivityResult(7, Activity.RESULT_OK, null)
        manager.onRequestPermissionsResult(8, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        manager.onPause()
        manager.onStop()
        manager.onDestroy()
        assertEquals(
            listOf("start", "restart", "resume", "newIntent", "result 7", "permissions 8", "pause", "stop", "destroy"),
            juhe
        )
    }

    @Test
    fun logoutAnswersCommandAndClearsTheSession() {
        init()
        // The channel that a login sets, without running the login
        LoginCore.instance.currentChannel = dodjoy
        session = "session-1"
        manager.channelLogout(null)
        // Idled before reading answers, so any work the logout left on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("initSucceed", "logoutSucceed COMMAND"), answers)
        // session is the shared extension property, and logout must set it back to null.
        assertNull(session)
    }

    @Test
    fun tipsFollowTheAppLanguage() {
        init()
        // Each call rewrites the strings in LanguageTipsUtils, so a value read after the second
        // call is the English one.
        manager.setAppLanguage(activity, LanguageEnum.CHINESE)
        assertEquals("加载中…", LanguageTipsUtils.tips_loading)
        manager.setAppLanguage(activity, LanguageEnum.ENGLISH)
        assertEquals("Loading…", LanguageTipsUtils.tips_loading)
        assertEquals("XX minutes of play time are left today.", LanguageTipsUtils.antiaddiction_timeLeft)
    }

    @Test
    fun languageRules() {
        init()
        manager.setAppLanguage(activity, LanguageEnum.CHINESE)
        // Philippine is shown in English
        manager.setAppLanguage(activity, LanguageEnum.PHILIPPINES)
        assertEquals("Loading…", LanguageTipsUtils.tips_loading)
        // SYSTEM follows the device: Chinese on a Chinese device
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        manager.setAppLanguage(activity, LanguageEnum.SYSTEM)
        assertEquals("加载中…", LanguageTipsUtils.tips_loading)
        // SYSTEM is stored as the language it resolved to, CHINESE, and not as SYSTEM.
        assertEquals(LanguageEnum.CHINESE, LoginCore.instance.language)
    }

    @Test
    fun anActivityThatForwardsNothingReachesTheChannelThroughTheProxyFragment() {
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // What a component activity does in onCreate: the lifecycle library adds its own fragment.
        androidx.lifecycle.ReportFragment.injectIfNeededIn(host.get())
        init(host.get())
        // The test forwards no callbacks itself. Pause and resume must still reach juhe once each,
        // which the test's name attributes to the proxy fragment.
        host.pause().resume()
        assertEquals(listOf("pause", "resume"), juhe)
    }
}
