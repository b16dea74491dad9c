/*
 * Hands its argument to isString with the CHANNEL_AMOUNT key and a SetTotalFee writer for the
 * shared map.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.utils.isString

import java.util.HashMap

internal class ChannelPayAmount(
    private val map: HashMap<String, String>,
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        p1.isString("CHANNEL_AMOUNT", SetTotalFee(map))
    }

}
