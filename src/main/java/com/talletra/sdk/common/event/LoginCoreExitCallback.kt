package com.talletra.sdk.common.event

import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.middle.LyType

/**
 * Logout result for LoginCore: success reports COMMAND and clears the session; cancel and failure
 * keep the user signed in.
 */
internal class LoginCoreExitCallback(private val core: LoginCore) : InnerExitCallBack {

    override fun exitSuccess() {
        core.proxyCallback?.logoutSucceed(LyType.COMMAND)
        core.clearSession()
    }

    override fun exitFail() {
        core.proxyCallback?.logoutFail(LyType.COMMAND)
    }

    override fun exitCancel() {
        core.proxyCallback?.logoutCancel()
    }

}
