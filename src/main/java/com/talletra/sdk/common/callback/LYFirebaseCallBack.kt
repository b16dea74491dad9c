package com.talletra.sdk.common.callback

import android.content.Context

/**
 * Same shape as the AppsFlyer callback: Context init, event report and an extension that returns
 * nothing.
 */
interface LYFirebaseCallBack {

    fun init(context: Context, params: Any?)

    /**
     * 上报数据
     * @param eventName String?
     * @param params Any?
     */
    fun reportCustomEvent(eventName: String?, params: Any?)

    /**
     *
     * @param funcName String?
     * @param params Any?
     * @param extensionMap Any?
     */
    fun firebaseExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )


}
