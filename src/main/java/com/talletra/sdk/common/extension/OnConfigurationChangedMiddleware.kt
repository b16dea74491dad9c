/*
 * Declares a hook that receives an Android Configuration to react to configuration changes.
 */
package com.talletra.sdk.common.extension

import android.content.res.Configuration

interface OnConfigurationChangedMiddleware {

    fun config(configuration: Configuration)
}
