/*
 * Declares a union pay hook that maps any params to an optional string map.
 */
package com.talletra.sdk.common.extension

import java.util.HashMap

interface UnionPayMiddleware {
    fun unionPay(params: Any?): HashMap<String, String>?
}
