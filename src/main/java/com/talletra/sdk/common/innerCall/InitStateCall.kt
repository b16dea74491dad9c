/*
 * Declares the init outcome callback: succeed with no data, or fail with a message.
 */
package com.talletra.sdk.common.innerCall

interface InitStateCall {

    fun succeed()

    fun fail(msg: String)
}
