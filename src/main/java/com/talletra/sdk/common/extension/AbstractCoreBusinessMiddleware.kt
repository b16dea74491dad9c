/*
 * Adapts the CoreBusinessMiddleware entry points to no-argument abstract hooks. Each of init,
 * login, logout and pay stores its arguments and callbacks in the public fields below, then calls
 * the matching hook, which a subclass implements by reading those fields. The fields therefore
 * hold only the most recent call's values, and a hook sees fresh values only when reached through
 * its storing overload. channelExit and reportUserInfo are left for subclasses to implement.
 */
package com.talletra.sdk.common.extension

import android.app.Activity
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback
import com.talletra.sdk.common.widget.LoadingDialogHelper

abstract class AbstractCoreBusinessMiddleware : CoreBusinessMiddleware {
    abstract fun init()
    abstract fun login()
    abstract fun logout()
    abstract fun pay()

    /**
     * Reading this before init(activity, ...) has run throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    var userCallback: LyCallback? = null

    var initParams: Any? = null

    var initCallback: InitStateCall? = null

    var loginParams: Any? = null

    var loginCallback: InnerLoginCallback? = null

    var logoutParams: Any? = null

    var logoutCallback: InnerExitCallBack? = null

    var payParams: Any? = null

    var backgroundParams: Any? = null

    override fun init(
        activity: Activity,
        lyCallback: LyCallback?,
        params: Any?,
        initCallback: InitStateCall,
    ) {
        this.activity = activity
        this.userCallback = lyCallback
        this.initParams = params
        this.initCallback = initCallback
        // The hook is called last so that it sees all four stored values.
        init()
    }

    override fun login(params: Any?, channelInnerLoginCallback: InnerLoginCallback) {
        this.loginParams = params
        this.loginCallback = channelInnerLoginCallback
        // Any loading dialog is closed before control passes to the subclass login hook.
        LoadingDialogHelper.stopProgressDialog()
        login()
    }

    override fun logout(params: Any?, exitCallBack: InnerExitCallBack) {
        this.logoutParams = params
        this.logoutCallback = exitCallBack
        logout()
    }

    override fun pay(params: Any?, backgroundParams: Any?) {
        this.payParams = params
        this.backgroundParams = backgroundParams
        pay()
    }
}
