/*
 * Parses the anti-addiction game-time JSON for a minor and decides whether login goes on. It
 * stores the remaining time and server time in shared globals. Then it takes one of three paths:
 * show AddictionDialog and report loginSuccess; show a time-limit hint, then clear the session and
 * report logoutSucceed with IN_NIGHT; or show a holiday or workday limit hint and report
 * loginFail. Callers must handle the declared JSONException and ParseException.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ex.remain
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.ui.AddictionDialog
import com.talletra.sdk.common.utils.LanguageTipsUtils
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.getRemain
import com.talletra.sdk.common.utils.hintDialog
import java.text.ParseException
import org.json.JSONException
import org.json.JSONObject

/**
 * Passes straight through to minor; original is the same JSON text.
 */
@Throws(ParseException::class, JSONException::class)
fun checkMinor(original: String, session: String) {
    minor(original, session)
}

/**
 * 未成年，实名认证处理
 */
@Throws(ParseException::class, JSONException::class)
fun minor(gameTime: String, session: String) {
    val json = JSONObject(gameTime)
    // optInt returns 0 for a missing key, so absent fields read as zero.
    val remainTime = json.optInt("remain")
    val serverTime = json.optInt("serverTime")
    val isHoliday = json.optInt("isHoliday")
    val interval = json.optInt("interval")
    val banEndInfo = json.optString("banEnd")
    val banStartInfo = json.optString("banStart")
    remain = getRemain("SHARE_TIME", remainTime, serverTime)
    com.talletra.sdk.common.ex.serverTime = serverTime
    // A null remain is treated like time left; only exactly 0 takes the limit path.
    if (remain == null || remain != 0) {
        // True leads to login success, false leads to the time-limit logout.
        val isFinish = Utils.belongCalendar(banStartInfo, banEndInfo, serverTime)
        if (isFinish) {
            // With no activity or fragment manager, nothing happens: no dialog and no login
            // callback.
            LoginCore.instance.activity?.fragmentManager?.let {
                val dialog = AddictionDialog()
                dialog.show(it, AddictionDialog::class.java.name)
                com.talletra.sdk.common.ex.interval = interval
                LoginCore.instance.allowLogin()
                LoginCore.instance.proxyCallback?.loginSuccess(session, LoginCore.instance.loginTag, LoginCore.instance.isSaveTag)
            }
        } else {
            // Falls back to an empty message when no activity is set.
            val message = LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLimit) ?: ""
            hintDialog(message) {
                LoginCore.instance.clearSession()
                LoginCore.instance.proxyCallback?.logoutSucceed(LyType.IN_NIGHT)
            }
        }
    } else {
        // Without an activity the session is not cleared and no callback is sent.
        if (LoginCore.instance.activity != null) {
            val message = if (isHoliday == 1) LanguageTipsUtils.antiaddiction_holidayLimit
            else LanguageTipsUtils.antiaddiction_workdayLimit
            hintDialog(message) {
                LoginCore.instance.clearSession()
                LoginCore.instance.proxyCallback?.loginFail(LOGIN_FAIL, message)
            }
            // The session is cleared right away, and again inside the hint's callback.
            LoginCore.instance.clearSession()
        }
    }
}
