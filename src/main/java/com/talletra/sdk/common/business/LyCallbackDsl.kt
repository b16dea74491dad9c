/*
 * Adapts the LyCallback interface to a Kotlin builder style: each event has a private nullable
 * lambda field, a function of the same name that stores the lambda, and an override that the SDK
 * calls. Every override goes through mainThreadDispatch, which closes the loading dialog and runs
 * the stored lambda on the UI thread, or drops it when LoginCore has no activity. The failure
 * overrides for init, login, logout, pay and share also report the error through GamerCenterUtils
 * with the channel id and an operation label. A lambda must be set before its event fires, because
 * an unset one is skipped without notice.
 */
package com.talletra.sdk.common.business

import android.util.Log
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.GamerCenterUtils
import com.talletra.sdk.common.utils.buildPrefsKey
import com.talletra.sdk.common.widget.LoadingDialogHelper

/**
 * lyCallback 的 Kotlin DSL 扩展，使回调设置方式更加简洁易用。
 */
open class LyCallbackDsl : LyCallback {
    // 各回调的具体实现是可空的
    // 只能通过 Kotlin DSL 构建块的方式来设置或覆盖
    private var channelOperationCallback: (
        (name: String, resultJson: String?) -> Unit
    )? = null

    private var exit: (() -> Unit)? = null

    private var initFail: ((Int?, String?) -> Unit)? = null

    private var initSucceed: (() -> Unit)? = null

    private var loginCancel: (() -> Unit)? = null

    private var loginFail: ((Int, String?) -> Unit)? = null

    private var loginSuccess: ((String) -> Unit)? = null

    private var logoutCancel: (() -> Unit)? = null

    private var logoutFail: ((LyType) -> Unit)? = null

    private var logoutSucceed: ((LyType) -> Unit)? = null

    private var onUserUpgrade: ((String) -> Unit)? = null

    private var payCancel: (() -> Unit)? = null

    private var payFail: ((Int?, String?) -> Unit)? = null

    private var paySuccess: ((String?) -> Unit)? = null

    private var scoreView: ((Int?, String?) -> Unit)? = null

    private var shareCancel: ((Int, String) -> Unit)? = null

    private var shareFail: ((Int, String) -> Unit)? = null

    private var shareSuccess: ((Int, String) -> Unit)? = null

    // 关闭加载框后在主线程执行回调；当前没有 Activity 时不执行
    private fun <T : Any> mainThreadDispatch(target: T, block: T.() -> Unit) {
      // The dialog is stopped before the activity check, so it closes even when no callback runs
      // afterwards.
      LoadingDialogHelper.stopProgressDialog()
        val activity = LoginCore.instance.activity
        activity?.let { act ->
            if (Thread.currentThread().name == "main") {
                target.block()
            } else {
                act.runOnUiThread {
                    target.block()
                }
            }
        }
    }

    override fun channelOperationCallback(
        name: String,
        resultJson: String?
    ) {
        // Inside the block, this.channelOperationCallback is the private lambda property, not this
        // override, so there is no recursion.
        mainThreadDispatch(this) { this.channelOperationCallback?.invoke(name, resultJson) }
    }

    /**
     * Each setter replaces any earlier lambda, so the last registration wins.
     */
    fun channelOperationCallback(init: (name: String, resultJson: String?) -> Unit) {
        channelOperationCallback = init
    }

    override fun exit() {
        mainThreadDispatch(this) { this.exit?.invoke() }
    }

    fun exit(init: () -> Unit) {
        exit = init
    }

    /**
     * 渠道初始化失败
     */
    override fun initFail(
        code: Int?,
        message: String?
    ) {
        mainThreadDispatch(this) { this.initFail?.invoke(code, message) }
        // The report is sent right after dispatch, whether or not an activity exists or a lambda
        // was set. When called off the main thread, it can run before the posted lambda.
        GamerCenterUtils.getInstance().reportError(false, 3, "${LoginCore.instance.getChannelId()}", "init", code, message, null, null)
    }

    fun initFail(init: (code: Int?, msg: String?) -> Unit) {
        initFail = init
    }

    override fun initSucceed() {
        mainThreadDispatch(this) { this.initSucceed?.invoke() }
    }

    fun initSucceed(init: () -> Unit) {
        initSucceed = init
    }

    override fun loginCancel() {
        mainThreadDispatch(this) { this.loginCancel?.invoke() }
    }

    fun loginCancel(init: () -> Unit) {
        loginCancel = init
    }

    override fun loginFail(
        code: Int,
        message: String?
    ) {
      if (TEST_ENVIRONMENT){
        // Logging happens only in the test environment. The placeholder text replaces a null
        // message in the log only; the lambda still receives null.
        Log.d("CHANNEL_TAG", "code=$code   message=${message?:"无错误信息"}")
      }

        mainThreadDispatch(this) { this.loginFail?.invoke(code, message) }
        GamerCenterUtils.getInstance().reportError(false, 3,
          "${LoginCore.instance.getChannelId()}",
          "login", code, message, null, null)
    }

    fun loginFail(init: (code: Int, msg: String?) -> Unit) {
        loginFail = init
    }

    override fun loginSuccess(
        session: String,
        type: String?,
        isSaveType: Boolean?
    ) {
        // The session is saved only when isSaveType is exactly true and type is non-null. For
        // example, isSaveType = null or type = null skips the write. The write is issued before
        // dispatch.
        if (isSaveType != null && isSaveType && type != null) {
          // 按类型生成的键保存登录 session
          AppPrefsUtils.getInstance().putString(buildPrefsKey(type), session)
        }
        // Only the session reaches the lambda; type and isSaveType are not forwarded.
        mainThreadDispatch(this) { this.loginSuccess?.invoke(session) }
    }

    fun loginSuccess(init: (session: String) -> Unit) {
        loginSuccess = init
    }

    override fun logoutCancel() {
        mainThreadDispatch(this) { this.logoutCancel?.invoke() }
    }

    fun logoutCancel(init: () -> Unit) {
        logoutCancel = init
    }

    override fun logoutFail(type: LyType) {
        mainThreadDispatch(this) { this.logoutFail?.invoke(type) }
        // Logout failures carry no code, so the LyType ordinal is reported as the code with a null
        // message; reordering the LyType constants changes the reported values.
        GamerCenterUtils.getInstance().reportError(false, 3, "${LoginCore.instance.getChannelId()}", "logout", type.ordinal, null, null, null)
    }

    fun logoutFail(init: (type: LyType) -> Unit) {
        logoutFail = init
    }

    override fun logoutSucceed(type: LyType) {
      mainThreadDispatch(this) { this.logoutSucceed?.invoke(type) }
    }

    fun logoutSucceed(init: (type: LyType) -> Unit) {
        logoutSucceed = init
    }

    override fun onUserUpgrade(json: String) {
        mainThreadDispatch(this) { this.onUserUpgrade?.invoke(json) }
    }

    fun onUserUpgrade(init: (valueJson: String) -> Unit) {
        onUserUpgrade = init
    }

    override fun payCancel() {
        mainThreadDispatch(this) { this.payCancel?.invoke() }
    }

    fun payCancel(init: () -> Unit) {
        payCancel = init
    }

    override fun payFail(code: Int?, message: String?) {
        mainThreadDispatch(this) { this.payFail?.invoke(code, message) }
      GamerCenterUtils.getInstance().reportError(false, 3, "${LoginCore.instance.getChannelId()}", "pay", code, message, null, null)
    }

    fun payFail(init: (code: Int?, msg: String?) -> Unit) {
        payFail = init
    }

    override fun paySuccess(json: String?) {
        mainThreadDispatch(this) { this.paySuccess?.invoke(json) }
    }

    /**
     * The lambda receives the json string from paySuccess unchanged, whatever its parameter is
     * called.
     */
    fun paySuccess(init: (orderNo: String?) -> Unit) {
        paySuccess = init
    }

    override fun score(code: Int?, message: String?) {
        // The score event is stored in and read from the scoreView field.
        mainThreadDispatch(this) { this.scoreView?.invoke(code, message) }
    }

    fun score(init: (code: Int?, msg: String?) -> Unit) {
        scoreView = init
    }

    override fun shareCancel(code: Int, message: String) {
        mainThreadDispatch(this) { this.shareCancel?.invoke(code, message) }
    }

    fun shareCancel(init: (code: Int, msg: String) -> Unit) {
        shareCancel = init
    }

    override fun shareFail(code: Int, message: String) {
        mainThreadDispatch(this) { this.shareFail?.invoke(code, message) }
        // Share failures are reported like the others, while shareCancel and shareSuccess only
        // dispatch.
        GamerCenterUtils.getInstance().reportError(false, 3, "${LoginCore.instance.getChannelId()}", "share", code, message, null, null)
    }

    fun shareFail(init: (code: Int, msg: String) -> Unit) {
        shareFail = init
    }

    override fun shareSuccess(code: Int, message: String) {
        mainThreadDispatch(this) { this.shareSuccess?.invoke(code, message) }
    }

    fun shareSuccess(init: (code: Int, msg: String) -> Unit) {
        shareSuccess = init
    }
}
