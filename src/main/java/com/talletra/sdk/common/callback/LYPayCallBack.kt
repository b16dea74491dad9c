package com.talletra.sdk.common.callback

import android.app.Activity
import android.content.Intent

/**
 * pay returns nothing, so payment results arrive only through the PayStateCall given to init.
 */
interface LYPayCallBack {

    /**
     * 初始化
     * @param activity Activity
     * @param params Any?
     * @param payStateCall PayStateCall
     */
    fun init(activity: Activity, params: Any?, payStateCall: PayStateCall)

    /**
     * 调用支付接口
     * @param params Any?
     */
    fun pay(params: Any?)

    /**
     * 填充订单数据
     * @param params Any?
     */
    fun fillOrder(params: Any?, session: String)


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
