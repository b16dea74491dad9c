/*
 * Process-wide holder of the SDK's preferences file, reached through getInstance; init binds it to
 * the application context.
 */
package com.talletra.sdk.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.talletra.sdk.common.ex.TABLE_PREFS

/**
 * The SDK's SharedPreferences file. Until init runs, reads give null and writes are dropped.
 */
class AppPrefsUtils private constructor() {

    private var prefs: SharedPreferences? = null

    fun init(context: Context?) {
        // A null context leaves any earlier binding in place; the application context keeps no
        // activity alive.
        context?.let { prefs = it.applicationContext.getSharedPreferences(TABLE_PREFS, Context.MODE_PRIVATE) }
    }

    fun getString(key: String): String? = prefs?.getString(key, null)

    fun putString(key: String, value: String) {
        // apply writes to disk in the background.
        prefs?.edit()?.putString(key, value)?.apply()
    }

    companion object {
        private val instance = AppPrefsUtils()

        @JvmStatic
        fun getInstance(): AppPrefsUtils = instance
    }
}
