/*
 * Tracks a channel's init, from started through success or failure.
 */
package com.talletra.sdk.common.middle

/**
 * Init state of one channel.
 */
enum class InitStatus {
    INIT_ING,
    INIT_SUCCEED,
    INIT_FAIL
}
