/*
 * Gives implementers default methods that forward union login success or failure to LoginCore's
 * shared user callback. When that callback is null, both calls do nothing.
 */
package com.talletra.sdk.common.extension

import com.talletra.sdk.common.event.LoginCore

interface UnionLoginMiddleware {

    fun unionLoginSuccess(
        session: String,
        type: String?,
        isSaveType: Boolean?,
    ) {
        LoginCore.instance.userCallback?.loginSuccess(session, type, isSaveType)
    }

    fun unionLoginFail(code: Int, message: String?) {
        LoginCore.instance.userCallback?.loginFail(code, message)
    }
}
