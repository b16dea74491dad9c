/*
 * Declares the channel business contract: init with an activity, a user callback, params and an
 * init-state callback, then login, logout, pay, exit and user-info reporting. Login, logout and
 * init report their outcomes through the callbacks passed in, not through return values.
 */
package com.talletra.sdk.common.extension

import android.app.Activity
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback

interface CoreBusinessMiddleware {

    fun init(
        activity: Activity,
        lyCallback: LyCallback?,
        params: Any?,
        initCallback: InitStateCall,
    )

    fun login(params: Any?, channelInnerLoginCallback: InnerLoginCallback)

    fun channelExit()

    fun logout(params: Any?, exitCallBack: InnerExitCallBack)

    fun pay(params: Any?, backgroundParams: Any?)

    fun reportUserInfo(params: Any?)
}
