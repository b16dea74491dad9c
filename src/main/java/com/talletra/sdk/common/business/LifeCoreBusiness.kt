package com.talletra.sdk.common.business

import android.content.Intent
import android.os.Bundle

/**
 * Methods match Activity lifecycle callbacks by name and signature, so a host activity can forward
 * each one directly.
 */
interface LifeCoreBusiness {

    /**
     *
     * @param savedInstanceState Bundle?
     */
    fun onCreate(savedInstanceState: Bundle?)


    fun onRestart()

    fun onStart()

    /**
     * 生命周期 onResume
     */
    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    /**
     *
     * @param intent Intent?
     */
    fun onNewIntent(intent: Intent?)

    /**
     *
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

}
