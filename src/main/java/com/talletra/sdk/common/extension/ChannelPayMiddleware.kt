/*
 * Declares a hook that maps any pay params to an optional string map.
 */
package com.talletra.sdk.common.extension

import java.util.HashMap

interface ChannelPayMiddleware {
    fun channelPayParams(params: Any?): HashMap<String, String>?
}
