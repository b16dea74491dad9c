/*
 * Runs the real-name and addiction check for EVENT_AUTH_INO. It sends the stored session to the
 * auth-info URL and reads verify and addictionStatus from the reply. The result picks one of three
 * paths: gameTime handling, a loginSuccess report through the proxy callback, or opening
 * RealNameDialog. verifyLimitLevel is the value ConfigEventObserver stored from the config reply.
 * A network failure shows a toast, closes the loading dialog and reports loginFail.
 */
package com.talletra.sdk.common.event

import app.event.EventModel
import app.event.EventObserver
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ex.URL_AUTH_INFO
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.gameTime
import org.json.JSONObject

class AuthInfoEventObserver : EventObserver {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.event == "EVENT_AUTH_INO") {
            // Without a stored session no request is made and no callback fires.
            val session = session ?: return
            val map = HashMap<String, String>()
            map["session"] = session
            HttpClient.instance.doGet(URL_AUTH_INFO, map,
                object : HttpCallback {
                    override fun onSuccess(result: String) {
                        val jsonData = JSONObject(result)
                        // optBoolean gives false and optInt gives 0 for missing keys, so a reply
                        // without addictionStatus takes the gameTime path.
                        val verify = jsonData.optBoolean("verify")
                        val addictionStatus = jsonData.optInt("addictionStatus")
                        // If verifyLimitLevel is still null, nothing below runs, so none of the
                        // three outcomes happens.
                        verifyLimitLevel?.run {
                            //实名制等级限制，0是不限制。为0，或者已经通过验证，认为已实名认证通过
                            if (this.toInt() == 0 || verify) {
                                //判断该用户是否沉迷
                                if (addictionStatus == 0) {
                                    // Example: level 0, verify false and addictionStatus 0 reach
                                    // this call. Level 2 with verify false goes to the dialog
                                    // instead.
                                    gameTime(session)
                                } else {
                                    //沉迷提示数据
                                    LoginCore.instance.proxyCallback?.loginSuccess(
                                        session,
                                        LoginCore.instance.loginTag,
                                        LoginCore.instance.isSaveTag
                                    )
                                }
                            } else {
                                LoginCore.instance.activity?.run {
                                    //打开实名认证弹窗
                                    fragmentManager?.let {
                                        val realNameDialog = RealNameDialog()
                                        realNameDialog.show(
                                            it,
                                            RealNameDialog::class.java.name
                                        )
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(throwable: Throwable) {
                        var message = ""
                        LoginCore.instance.activity?.run {
                            message = (throwable.message ?: "")
                            throwable.message?.let { Utils.showToast(this, it) }
                        }
                        //关闭loading
                        LoginCore.instance.closeLoadingDialog()
                        //失败回调
                        LoginCore.instance.proxyCallback?.loginFail(LOGIN_FAIL, message)
                    }

                })
        }
    }
}
