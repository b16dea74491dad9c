/*
 * Hands its argument to isString with the CHANNEL_PRODUCT_ID key and a SetProductId writer for the
 * shared map.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.utils.isString

import java.util.HashMap

internal class ChannelPayProductId(
    private val map: HashMap<String, String>,
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        p1.isString("CHANNEL_PRODUCT_ID", SetProductId(map))
    }

}
