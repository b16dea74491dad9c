package com.talletra.sdk.common.extension

import android.content.res.Configuration

/**
 * Activity events that only the current channel receives.
 */
interface OtherLifeCycleMiddleware {

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?)

    fun onConfigurationChanged(newConfig: Configuration?)
}
