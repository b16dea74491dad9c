/*
 * Declares the callbacks through which the SDK reports results to the host: init, login, logout,
 * payment, share, user upgrade, rating, exit and a generic channel result. In the shown code,
 * logoutSucceed gets an LyType that tells why the session ended, such as IN_NIGHT or NO_TIME.
 */
package com.talletra.sdk.common.define

import com.talletra.sdk.common.middle.LyType

/**
 * sdk回调
 */
interface LyCallback {
    /**
     * 初始化结果回调
     */
    fun initSucceed()

    /**
     * Init failure; both the code and the message may be null.
     */
    fun initFail(code: Int?, message: String?)

    /**
     * 登录结果回调，成功
     */
    fun loginSuccess(session: String, type: String?, isSaveType: Boolean?)

    /**
     * 登录结果回调，失败
     */
    fun loginFail(code: Int, message: String?)

    /**
     * 登录结果回调，取消
     */
    fun loginCancel()

    /**
     * 退出登录
     */
    fun logoutSucceed(type: LyType)

    /**
     * 退出登录失败
     */
    fun logoutFail(type: LyType)

    /**
     * 退出登录取消
     */
    fun logoutCancel()

    /**
     * 支付结果回调，成功
     */
    fun paySuccess(json: String?)

    /**
     * 支付结果回调，失败
     */
    fun payFail(code: Int?, message: String?)

    /**
     * 支付结果回调，取消
     */
    fun payCancel()

    /**
     * 分享回调
     */
    fun shareSuccess(code: Int, message: String)

    /**
     * 分享回调，取消
     */
    fun shareCancel(code: Int, message: String)

    /**
     * 分享回调，失败
     */
    fun shareFail(code: Int, message: String)

    /**
     * 用户升级
     */
    fun onUserUpgrade(json: String)

    /**
     * 显示好评框
     */
    fun score(code: Int?, message: String?)

    /**
     * 退出SDK
     */
    fun exit()

    /**
     * 渠道通用回调
     */
    fun channelOperationCallback(name: String, resultJson: String?)
}
