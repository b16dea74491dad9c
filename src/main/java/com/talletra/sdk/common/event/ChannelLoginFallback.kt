package com.talletra.sdk.common.event

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.middle.InitStatus

/**
 * Success of the init that a login started: the channel is marked initialised and the login goes
 * on.
 */
internal class ChannelLoginFallback(
    private val type: EnumInterface,
    private val loginParams: Any?,
    private val core: LoginCore
) : Function0<Unit> {

    override fun invoke() {
        core.initStatuses[type] = InitStatus.INIT_SUCCEED
        ObjectManager.instance.getBusiness(type)?.login(loginParams, LoginResultCallback(core))
    }

}
