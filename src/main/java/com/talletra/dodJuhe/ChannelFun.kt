/*
 * Internal list of channel functions; only the recharge report entry exists.
 */
package com.talletra.dodJuhe

internal enum class ChannelFun {
    DOD_JUHE_RECHARGE_REPORT

}
