/*
 * Sets the global FORMAL to the given enum only when it is an EnvironmentEnum; any other enum is
 * ignored.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.middle.EnvironmentEnum

internal object FormalEnvironmentSwitch : Function1<Enum<*>, Unit> {

    override fun invoke(p1: Enum<*>) {
        if (p1 is EnvironmentEnum) {
            FORMAL = p1
        }
    }

}
