/*
 * Callback that reports success, or failure with a code and message.
 */
package com.talletra.sdk.common.callback

interface CommonStateCall {

    fun succeed()

    fun fail(code: Int, msg: String)

}
