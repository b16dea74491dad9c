/*
 * Resolves a string resource in the SDK's chosen language rather than in the Activity's current
 * locale. It maps the LoginCore language setting to a language code and reads the string through a
 * Resources object built for that locale.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import java.util.Locale

object LanguageUtil {
    // 获取国际化语言
    fun getString(context: Activity, stringId: Int): String {
        val defaultRes: Resources? = context.resources
        // Only two codes can come out, zh or en. PHILIPPINES shares the English strings.
        val languageCode: String = when (LoginCore.instance.language) {
            LanguageEnum.CHINESE -> {
                "zh"
            }
            LanguageEnum.ENGLISH -> {
                "en"
            }
            LanguageEnum.PHILIPPINES -> {
                "en"
            }
            LanguageEnum.SYSTEM -> {
                val systemLanguage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList.getDefault()[0]
                } else {
                    Locale.getDefault()
                }
                // Only the language part of the locale is compared, so zh-TW and zh-CN both give
                // zh, while fr-FR falls through to en.
                if (systemLanguage.language == "zh") {
                    "zh"
                } else {
                    "en"
                }
            }
        }
        if (defaultRes != null) {
            val configuration = defaultRes.configuration
            // The configuration is copied and a separate Resources object is built on the copy, so
            // the Activity's own resources keep their locale.
            val config = Configuration(configuration)
            config.apply {
                locale = Locale(languageCode)
            }
            val resource = Resources(defaultRes.assets, defaultRes.displayMetrics, config)
            return resource.getString(stringId)
        } else {
            // Without resources, the string comes in the Activity's current locale, not the chosen
            // language.
            return context.getString(stringId)
        }
    }
}
