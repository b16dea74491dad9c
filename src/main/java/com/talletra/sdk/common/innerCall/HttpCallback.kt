/*
 * Declares an HTTP result callback: a string on success, or a Throwable on failure.
 */
package com.talletra.sdk.common.innerCall

interface HttpCallback {

    fun onSuccess(result: String)

    fun onFail(throwable: Throwable)
}
