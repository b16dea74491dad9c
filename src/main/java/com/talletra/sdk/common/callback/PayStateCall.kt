/*
 * Passed to LYPayCallBack.init to report payment success, or failure with a code and message.
 */
package com.talletra.sdk.common.callback

interface PayStateCall {

    fun succeed()

    fun fail(code: Int, msg: String)

}
