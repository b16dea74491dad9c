/*
 * Adapts two optional lambdas to InitStateCall; succeed and fail invoke them when set, and do
 * nothing when null.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.innerCall.InitStateCall

class InitStateListener(
    private val onSucceed: (() -> Unit)?,
    private val onFail: ((String) -> Unit)?
) : InitStateCall {

    override fun fail(msg: String) {
        onFail?.invoke(msg)
    }

    override fun succeed() {
        onSucceed?.invoke()
    }

}
