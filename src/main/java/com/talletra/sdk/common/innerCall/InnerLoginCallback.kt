/*
 * Declares the login outcomes: cancel, success with a channel tag and params (tag defaults to
 * null, isSaveTag to false), or failure with a code.
 */
package com.talletra.sdk.common.innerCall

interface InnerLoginCallback {

    fun loginCancel()

    fun loginSucceed(
        channelTag: String?,
        loginParams: String?,
        tag: String? = null,
        isSaveTag: Boolean? = false,
    )

    fun loginFail(code: Int?, message: String?)
}
