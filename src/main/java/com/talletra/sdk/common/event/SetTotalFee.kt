/*
 * Writes its string argument into the map under totalFee, replacing any earlier value.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

internal class SetTotalFee(
    private val map: HashMap<String, String>
) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        map["totalFee"] = p1
    }

}
