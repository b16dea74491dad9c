package com.talletra.sdk.common.business

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.extension.EnumInterface

/**
 * Most params are typed Any?, so the compiler doesn't check what callers pass. channelOperation
 * may return null. channelLogout defaults params to null, and overriding functions can't declare
 * their own defaults, so callers that omit it always pass null.
 */
interface CoreBusiness {

    /**
     * 设置准备回调
     */
    fun setChannelCallback(init: LyCallbackDsl.() -> Unit): Unit

    /**
     * 渠道初始化
     * @param activity Activity
     * @param channelAppId String
     * @param params Any?
     */
    fun channelInit(
        activity: Activity,
        channelAppId: String,
        params: Any?,
        vararg type: EnumInterface
    ): Unit

    /**
     * 渠道初始化准备
     */
    fun preInit(context: Context, type: String, params: Any?)


    /**
     * 渠道登录
     * @param loginParams Any?
     */
    fun channelLogin(type: EnumInterface, loginParams: Any?): Unit

    /**
     *  渠道 返回operation
     */
    fun channelOperation(operation: Any, params: Any?): String?

    /**
     * 注册应用
     * @param session String
     */
    fun appRegister(session: String): Unit

    /**
     * 渠道支付
     * @param params Any?
     */
    fun channelPay(params: Any?): Unit

    /**
     * 渠道注销
     */
    fun channelLogout(params: Any?=null): Unit

    /**
     * 退出渠道
     */
    fun channelExit(): Unit

    /**
     * 渠道上报
     */
    fun reportUserInfo(params: Any?): Unit

    /**
     * 填充订单数据
     * @param params Any?
     */
    fun fillOrder(params: Any?, session: String): Unit


    /**
     *  显示应用商店评论
     */
    fun showStoreReview()


    /***
     * 根据渠道配置基础方法
     */
    fun channelOnConfigurationChanged(configuration: Configuration)

    /**
     * 配置变更
     */
    fun onConfigurationChanged(newConfig: Configuration)

    /***
     * 语言切换
     */
    fun setAppLanguage(
        activity: Activity,
        locale: LanguageEnum
    )


    /**
     * 权限请求结果回调
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    )

}
