/*
 * Listener for the three ways a channel logout can end.
 */
package com.talletra.sdk.common.innerCall

/**
 * Result of a channel logout.
 */
interface InnerExitCallBack {

    fun exitSuccess()

    fun exitFail()

    fun exitCancel()
}
