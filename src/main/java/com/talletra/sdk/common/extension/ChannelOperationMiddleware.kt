/*
 * Declares one channel operation hook that returns an optional string.
 */
package com.talletra.sdk.common.extension

interface ChannelOperationMiddleware {
    fun channelOperation(operation: Any, params: Any?): String?
}
