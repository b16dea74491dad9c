package com.talletra.sdk.common.callback

import android.content.Context

/**
 * init accepts any Context, not only an Activity, and the extension returns nothing.
 */
interface LYAppsFlyerCallBack {

    /**
     * 初始化
     */
    fun init(context: Context, params: Any?)

    /**
     * 上报数据
     * @param eventName String?
     * @param params Any?
     */
    fun reportCustomEvent(eventName: String?, params: Any?)

    /**
     * 自定义扩展
     * @param funcName String?
     * @param params Any?
     * @param extensionMap Any?
     */
    fun appsFlyerExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )

}
