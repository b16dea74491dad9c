/*
 * Logout reasons, coded by position: COMMAND reports 0, IN_ANOTHER_PLACE_LOGIN 3.
 */
package com.talletra.sdk.common.middle

/**
 * Why the user was logged out. The ordinal is reported as the error code of a failed logout, so
 * the order stays fixed.
 */
enum class LyType {
    COMMAND,
    IN_NIGHT,
    NO_TIME,
    IN_ANOTHER_PLACE_LOGIN
}
