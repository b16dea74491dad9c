/*
 * Identifies the dodjoy channel, whose path gives the class name that BuilderEntity loads by
 * reflection.
 */
package com.talletra.dodJuhe

import com.talletra.sdk.common.extension.EnumInterface

enum class DodJuheChannelType : EnumInterface {
    DODJOY {
        override fun channelName(): String {
            return "dodjoy"
        }
    };

    override val path: String
        get() = DodJuheChannelImpl::class.java.name
}
