/*
 * Records INIT_FAIL in core.initStatuses for its key; a key that does not implement EnumInterface
 * makes the cast throw.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.middle.InitStatus

internal class MarkInitFailed(
    private val core: LoginCore,
    private val key: Enum<*>
) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        core.initStatuses[key as EnumInterface] = InitStatus.INIT_FAIL
    }

}
