/*
 * Records INIT_SUCCEED for its key and only then calls core.onInitSucceed; a key that does not
 * implement EnumInterface throws on the cast.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.middle.InitStatus

internal class MarkInitSucceed(
    private val core: LoginCore,
    private val key: Enum<*>
) : Function0<Unit> {

    override fun invoke() {
        core.initStatuses[key as EnumInterface] = InitStatus.INIT_SUCCEED
        core.onInitSucceed(key as EnumInterface)
    }

}
