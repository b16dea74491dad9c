/*
 * Acts on the verification reply for one request and changes the shared state on the
 * QuestRealNameObserver that sent it. Code 0 dismisses a RealNameDialog payload and toasts
 * success. 500201 ends the dialog quietly when the event has no map, otherwise toasts failure.
 * 500204 is retried after two seconds while fewer than three requests were counted. The two
 * other-place-login codes report a logout, and anything else toasts failure. Except for retries
 * and other-place logins, each path cancels the progress dialog and zeroes the count.
 */
package com.talletra.sdk.common.event

import android.app.Activity
import app.event.EventModel
import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN_COM
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import java.util.Timer
import org.json.JSONObject

/**
 * 处理实名校验的结果
 */
class RealNameVerifyCallback(private val eventModel: EventModel, private val observer: QuestRealNameObserver) : HttpCallback {
    override fun onFail(throwable: Throwable) {
        // A request without a payload is dropped on failure with no toast and no session change.
        val payload = eventModel.payload ?: return
        //取消验证
        if (null != observer.progressDialog) {
            observer.progressDialog!!.cancel()
            observer.progressDialog = null
        }
        observer.requestCount = 0
        var activity: Activity? = LoginCore.instance.activity
        if (null != activity) {
            if (null != throwable.message) {
                Utils.showToast(activity, throwable.message!!)
            }
        }
        // A RealNameDialog payload whose verifyCallback returns true takes over the failure;
        // otherwise the session is cleared and a login failure is reported with the error text.
        if (payload is RealNameDialog && payload.verifyCallback()) {
            return
        }
        LoginCore.instance.clearSession()
        LoginCore.instance.proxyCallback?.loginFail(LOGIN_FAIL, (throwable.message ?: ""))
    }

    override fun onSuccess(result: String) {

        // optInt gives 0 when code is missing, so a reply without a code takes the success branch.
        val code = JSONObject(result).optInt("code")
        val payload = eventModel.payload ?: return
        // Every branch either returns or assigns activity and remind before the toast at the end.
        val activity: Activity
        var remind = ""
        when (code) {
            0 -> {
                //取消验证进度条
                if (null != observer.progressDialog) {
                    observer.progressDialog!!.cancel()
                    observer.progressDialog = null
                }
                observer.requestCount = 0
                if (payload is RealNameDialog) {
                    payload.dismiss()
                }
                //提示验证成功
                activity = LoginCore.instance.activity ?: return
                remind = activity.getString(R.string.verify_success)
            }
            500201 -> {
                //取消验证进度条
                if (null != observer.progressDialog) {
                    observer.progressDialog!!.cancel()
                    observer.progressDialog = null
                }
                observer.requestCount = 0
                // With no map on the event, the dialog ends without the failure toast.
                if (null == eventModel.map) {
                    if (payload is RealNameDialog) {
                        payload.verifyEnd() //结束
                    }
                    return
                }
                activity = LoginCore.instance.activity ?: return
                remind = activity.getString(R.string.verify_failed)
            }
            500204 -> {
                //检查是否请求超过3次
                if (observer.requestCount < 3) {
                    if (null == observer.timer)
                        // One Timer lives on the observer and is reused for every retry until it
                        // is cancelled below. Its thread is a daemon, so a timer left after a
                        // retry that settled does not keep the process alive.
                        observer.timer = Timer(true)
                    observer.timer?.schedule(RetryVerifyTask(observer, eventModel), 2000)
                    return
                }
                //取消验证进度条
                if (null != observer.progressDialog) {
                    observer.progressDialog!!.cancel()
                    observer.progressDialog = null
                }
                if (null != observer.timer) {
                    observer.timer!!.cancel()
                    observer.timer = null
                }
                observer.requestCount = 0
                activity = LoginCore.instance.activity ?: return
                remind = activity.getString(R.string.verify_failed)
            }
            IN_ANOTHER_PLACE_LOGIN,
            IN_ANOTHER_PLACE_LOGIN_COM -> {
                //在其他地方登录
                LoginCore.instance.proxyCallback?.logoutSucceed(LyType.IN_ANOTHER_PLACE_LOGIN)
                return
            }
            else -> {
                //取消验证进度条
                if (null != observer.progressDialog) {
                    observer.progressDialog!!.cancel()
                    observer.progressDialog = null
                }
                observer.requestCount = 0
                activity = LoginCore.instance.activity ?: return
                remind = activity.getString(R.string.verify_failed)
            }
        }
        Utils.showToast(activity, remind)
    }
}
