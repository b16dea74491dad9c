package com.talletra.sdk.common.callback

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Unlike the AppsFlyer and Firebase callbacks, this one also receives activity resume, pause and
 * result events, and its extension returns a value.
 */
interface LYAdjustCallBack {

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
     * @return Any?
     */
    fun adjustExtension(funcName: String?, params: Any?, extensionMap: Any?): Any?

    /**
     * activity onResume 生命周期
     * @param activity Activity
     */
    fun onActivityResumed(activity: Activity)

    /**
     * activity onPause 生命周期
     * @param activity Activity
     */
    fun onActivityPaused(activity: Activity)


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
