/*
 * Declares a type that exposes a path string and a channel name.
 */
package com.talletra.sdk.common.extension

interface EnumInterface {
    val path: String

    fun channelName(): String
}
