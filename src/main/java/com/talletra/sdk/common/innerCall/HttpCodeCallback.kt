/*
 * Declares an HTTP callback whose failure carries an optional code and message rather than a
 * Throwable.
 */
package com.talletra.sdk.common.innerCall

interface HttpCodeCallback {
    fun onSuccess(result: String)

    fun onFail(code: Int?, message: String?)
}
