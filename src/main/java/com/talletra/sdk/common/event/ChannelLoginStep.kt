/*
 * Performs one channel login for a channel type. The choice depends on the business object that
 * ObjectManager returns and on the status in core.initStatuses. The enum argument p1 is not read.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.INIT_ING
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.middle.InitStatus

/**
 * 渠道已注册且未初始化失败-->检测是否正在初始化
 * 若正在初始化-->回调登录失败
 * 否则-->调用渠道登录
 * 未注册或初始化失败-->先初始化渠道
 */
internal class ChannelLoginStep(
    private val type: EnumInterface,
    private val core: LoginCore,
    private val loginParams: Any?
) : Function1<Enum<*>, Unit> {

    override fun invoke(p1: Enum<*>) {
        val middleware = ObjectManager.instance.getBusiness(type)
        val initStatus = core.initStatuses[type]
        if (middleware != null && initStatus != InitStatus.INIT_FAIL) {
            if (middleware != null && initStatus == InitStatus.INIT_ING) {
                core.proxyCallback?.loginFail(INIT_ING, "Being initialized")
            } else {
                // This branch is reached when the channel is registered and its status is null or
                // anything other than INIT_ING and INIT_FAIL, for example a channel with no status
                // recorded yet. LoginResultCallback routes the result back to the same core.
                middleware?.login(loginParams, LoginResultCallback(core))
            }
        } else {
            val initFailed = ChannelLoginInitFailed(
                core
            )
            // The channel is initialized again with core.initParams. ChannelLoginInitFailed is
            // passed as the failure handler, along with a ChannelLoginFallback built from the same
            // type and login parameters.
            core.initChannel(
                type, core.initParams, initFailed, ChannelLoginFallback(
                    type, loginParams, core
                )
            )

        }
    }

}
