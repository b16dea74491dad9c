package com.talletra.sdk.common.define

/**
 * SDK language. SYSTEM follows the device: Chinese for a "zh" locale, English otherwise.
 */
enum class LanguageEnum {
    SYSTEM,
    CHINESE,
    ENGLISH,
    PHILIPPINES
}
