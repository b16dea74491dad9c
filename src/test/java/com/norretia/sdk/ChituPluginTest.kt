package com.norretia.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.chitu350.mobile.ChituPlatform
import com.dodjoy.juhe.sdk.JuHeSDK
import com.dodjoy.juhe.sdk.SDKParams
import com.dodjoy.juhe.sdk.plugin.JuHeSpecial
import com.juhesdk.ad.DodADHelper
import com.talletra.dodJuhe.DodJuheChannelType
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.event.LoginCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The Chitu plugin as the app reaches it: DSChannelManager -> DodJuheChannelImpl -> JuHe stand-in -> plugin. */
@RunWith(RobolectricTestRunner::class)
class ChituPluginTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = DSChannelManager.instance
    private val dodjoy = DodJuheChannelType.DODJOY

    @Before
    fun initChannel() {
        LoginCore.instance.initStatuses.clear()
        JuHeSDK.getInstance().setSDKListener(null)
        ChituPlatform.calls.clear()
        DodADHelper.calls.clear()
        manager.channelInit(activity, "app-1", hashMapOf("CHANNEL_TEST_ENVIRONMENT" to false), dodjoy)
        // The channel that a login sets
        LoginCore.instance.currentChannel = dodjoy
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun calls(prefix: String) = ChituPlatform.calls.filter { it.startsWith(prefix) }

    @Test
    fun applicationStartReachesGameApplicationHooks() {
        val hooks = ShadowLog.getLogsForTag("GameApplication").map { it.msg }
        assertEquals(listOf("我是游戏的Application onProxyAttachBaseContext方法", "我是游戏的Application onProxyCreate方法"), hooks)
        assertEquals(listOf("splashOnCreate", "initSDK"), ChituPlatform.calls)
    }

    @Test
    fun enterReportReachesTheChituRoleReport() {
        manager.reportUserInfo(
            """{"dataType":"enter","roleID":"r-7","roleName":"Hero","serverID":3,"serverName":"S3","roleLevel":"12","vip":2}"""
        )
        val report = calls("submitExtendData").single()
        assertTrue(report, report.contains("dataType=3, serverID=3, serverName=S3, roleName=Hero, roleLevel=12, roleID=r-7"))
        assertEquals("r-7", ChituSDK.getInstance().extraData.roleID)
    }

    @Test
    fun roleReportTypes() {
        for (type in listOf("select_server", "create", "levelup")) {
            manager.reportUserInfo(
                """{"dataType":"$type","roleID":"r","roleName":"n","serverID":1,"serverName":"s","roleLevel":"1","vip":0}"""
            )
        }
        assertEquals(listOf(1, 2, 4), calls("submitExtendData").map { Regex("dataType=(\\d)").find(it)!!.groupValues[1].toInt() })
    }

    @Test
    fun exitAndLifecycleReachChitu() {
        manager.onResume()
        manager.onRestart()
        manager.onPause()
        manager.onNewIntent(Intent())
        manager.onActivityResult(7, Activity.RESULT_OK, null)
        manager.onRequestPermissionsResult(8, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        manager.onStop()
        manager.onDestroy()
        manager.channelExit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf(
                "onResume", "onPause", "onPause", "splashNewIntent", "onActivityResult 7 -1",
                "onRequestPermissionsResult 8", "onStop", "onDestroy", "exit"
            ),
            ChituPlatform.calls.drop(2)
        )
        // Chitu's exit finishes the game activity
        assertTrue(activity.isFinishing)
    }

    @Test
    fun initAdStartsTheAdServiceWithTheMetaDataAppId() {
        JuHeSpecial.getInstance().callSpecailFunc(activity, "initAd", SDKParams())
        JuHeSpecial.getInstance().callSpecailFunc(activity, "other", SDKParams())
        assertEquals(listOf("Init YOUR_SIGMOB_APP_ID"), DodADHelper.calls)
    }
}
