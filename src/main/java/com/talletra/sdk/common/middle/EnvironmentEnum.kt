/*
 * A two-value switch for which production server region is used.
 */
package com.talletra.sdk.common.middle

/**
 * Production region: SHANG_HAI uses the mainland server, any other region the overseas one.
 */
enum class EnvironmentEnum {
    SHANG_HAI,
    HONG_KONG
}
