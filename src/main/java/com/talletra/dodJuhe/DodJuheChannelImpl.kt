/*
 * Connects the host's channel middleware to the JuHe SDK singletons. `init` starts the SDK and
 * registers a listener that turns SDK events into the host's init, login and logout callbacks.
 * `login`, `logout`, `channelExit` and `pay` forward to `JuHeUser` and `JuHePay`, and the Activity
 * lifecycle hooks forward to `JuHeSDK`. `reportUserInfo` caches role and server fields that `pay`
 * later copies into each order, so a report should come before paying for the order to carry real
 * role data. `channelOperation` routes the recharge report to `JuHeSpecial`.
 */
package com.talletra.dodJuhe

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.OtherLifeCycleMiddleware
import com.talletra.sdk.common.utils.isEnum
import com.talletra.sdk.common.utils.isInt
import com.talletra.sdk.common.utils.isMap
import com.talletra.sdk.common.utils.isNotNull
import com.talletra.sdk.common.utils.isString
import com.dodjoy.juhe.sdk.IJuHeSDKListener
import com.dodjoy.juhe.sdk.InitResult
import com.dodjoy.juhe.sdk.JuHeSDK
import com.dodjoy.juhe.sdk.PayParams
import com.dodjoy.juhe.sdk.PayResult
import com.dodjoy.juhe.sdk.SDKParams
import com.dodjoy.juhe.sdk.UserExtraData
import com.dodjoy.juhe.sdk.plugin.JuHePay
import com.dodjoy.juhe.sdk.plugin.JuHeSpecial
import com.dodjoy.juhe.sdk.plugin.JuHeUser
import com.dodjoy.juhe.sdk.verify.UToken
import org.json.JSONObject

class DodJuheChannelImpl : AbstractCoreBusinessMiddleware(), LifeCoreBusiness, OtherLifeCycleMiddleware,
    CoreBusinessMiddleware, ChannelOperationMiddleware {

    /**
     * Passed with the token JSON to `loginSucceed` as the channel identifier.
     */
    private val tag = "dodjoy"

    /**
     * Role cache: written only by `reportUserInfo` and read by `pay`; until the first report these
     * defaults are sent.
     */
    private var roleId = ""
    private var roleName = ""
    private var serverID = 0
    private var serverName = ""
    private var roleLevel = ""
    private var vip = 0
    private var rechargeReportParam: Any? = null

    /**
     * Records the raw param before the type check, so a non-Map value is kept but nothing is sent.
     * Each of the four keys is copied only when present, so a missing key goes to the SDK as "".
     */
    private fun rechargeReport(param: Any?) {
        rechargeReportParam = param
        if (param !is Map<*, *>) return

        var goodId = ""
        var goodName = ""
        var orderId = ""
        var price = ""

        param["goodId"]?.isString("goodId") { goodId = it }
        param["goodName"]?.isString("goodName") { goodName = it }
        param["orderId"]?.isString("orderId") { orderId = it }
        param["price"]?.isString("price") { price = it }

        val params = SDKParams()
        params.put("goodId", goodId)
        params.put("goodName", goodName)
        params.put("orderId", orderId)
        params.put("price", price)
        JuHeSpecial.getInstance().callSpecailFunc(activity, "payInfo", params)
    }

    /**
     * When the SDK handles "exit" it owns the exit flow; otherwise the host's exit callback runs
     * at once.
     */
    override fun channelExit() {
        if (JuHeUser.getInstance().isSupport("exit")) {
            JuHeUser.getInstance().exit()
        } else userCallback?.exit()
    }

    /**
     * Posted to the UI thread. An exception here is printed and swallowed, so no `loginFail` comes
     * from this path; login failure reaches the host only through `onResult` code 5.
     */
    override fun login() {
        activity.runOnUiThread {
            try {
                JuHeUser.getInstance().login()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Without SDK logout support, success is reported immediately; with it, success arrives later
     * through the listener's `onLogout`.
     */
    override fun logout() {
        if (JuHeUser.getInstance().isSupport("logout")) {
            JuHeUser.getInstance().logout()
        } else logoutCallback?.exitSuccess()
    }

    /**
     * `backgroundParams` must be the order-creation response as a JSON string. Its `unionOrderId`
     * becomes the SDK `orderID`, and `optString` yields "" when that key is absent.
     */
    override fun pay() {
        backgroundParams?.isString("dodjoy渠道创建订单回调错误") {
            val json = JSONObject(it)
            val orderId = json.optString("unionOrderId")
            val preOrderSign = json.optJSONObject("preOrderSign")
            // Inside this block the local `payParams` built below shadows the inherited map being
            // read.
            payParams?.isMap {
                var buyNum = 0
                // DOD_JUHE_PRODUCT_NUMBER must be an Int, and DOD_JUHE_COIN_NUMBER too when given;
                // otherwise these throw. coinNum stays 0 when its entry is absent.
                it["DOD_JUHE_PRODUCT_NUMBER"].isNotNull("DOD_JUHE_PRODUCT_NUMBER") { value ->
                    value.isInt("DOD_JUHE_PRODUCT_NUMBER") { number -> buyNum = number }
                }
                var coinNum = 0
                it["DOD_JUHE_COIN_NUMBER"]?.isInt("DOD_JUHE_COIN_NUMBER") { number -> coinNum = number }
                // Null when the entry is absent; any other value is sent as its `toString()`.
                val extension = it["DOD_JUHE_EXTENSION_INFO"]?.toString()
                // `toInt` throws on a non-integer amount such as "19.99", so the amount must be in
                // whole hundredths.
                val amount = it["CHANNEL_AMOUNT"]?.toString() ?: "0"
                // CHANNEL_AMOUNT is scaled down by 100 for the SDK price; dividing keeps 1999 at
                // 19.99, where multiplying by 0.01 gives 19.990000000000002
                val price = amount.toInt() / 100.0
                val productId = it["CHANNEL_PRODUCT_ID"]?.toString() ?: ""
                val productName = it["CHANNEL_PRODUCT_NAME"]?.toString() ?: ""
                val productDes = it["CHANNEL_PRODUCT_DESC"]?.toString() ?: ""
                val payParams = PayParams()
                payParams.buyNum = buyNum
                payParams.coinNum = coinNum
                payParams.extension = extension
                // `Double.toString` formats the price, so an amount of 100 becomes 1.0 and is sent
                // as "1.0", not "1".
                payParams.price = price.toString()
                payParams.productId = productId
                payParams.productName = productName
                payParams.productDesc = productDes
                payParams.roleId = roleId
                // roleLevel is stored as a string; before any report, or when it is not numeric,
                // the level sent is 0.
                payParams.roleLevel = roleLevel.toIntOrNull() ?: 0
                payParams.roleName = roleName
                // `serverID` and `vip` are cached as Ints and sent as strings; before any report
                // both are "0".
                payParams.serverId = serverID.toString()
                payParams.serverName = serverName
                payParams.vip = vip.toString()
                payParams.orderID = orderId
                JuHePay.getInstance().pay(payParams)
            }
        }
    }

    /**
     * Only `DOD_JUHE_RECHARGE_REPORT` does anything; other enum values are ignored, and the result
     * is "" in every case.
     */
    override fun channelOperation(operation: Any, params: Any?): String? {
        operation.isEnum {
            if(it == ChannelFun.DOD_JUHE_RECHARGE_REPORT) {
                rechargeReport(params)
            } else Unit
        }
        return ""
    }

    /**
     * Runs only when `initParams` is a non-null Map. The SDK is initialised with the activity and
     * given `onCreate` before the host hears success and before the listener is set.
     */
    override fun init() {
        initParams.isNotNull("初始化") {
            it.isMap {
                JuHeSDK.getInstance().init(activity)
                JuHeSDK.getInstance().onCreate()
                initCallback?.succeed()
                userCallback?.initSucceed()
                JuHeSDK.getInstance().setSDKListener(object :IJuHeSDKListener{
                    // A null token becomes "". The host receives JSON shaped like {"token":"abc"}
                    // together with the tag.
                    override fun onAuthResult(uToken: UToken) {
                        val token = uToken.token ?: ""
                        val json = JSONObject()
                        json.put("token", token)
                        loginCallback?.loginSucceed(tag, json.toString())
                    }

                    override fun onInitResult(initResult: InitResult?) {

                    }

                    override fun onLoginResult(s: String) {

                    }

                    // The SDK-driven logout path, used when `logout` found the SDK supports it.
                    override fun onLogout() {
                        logoutCallback?.exitSuccess()
                    }

                    override fun onPayResult(payResult: PayResult?) {

                    }

                    // Switches to the main thread before calling host callbacks; codes other than
                    // 1, 2 and 5 are dropped.
                    override fun onResult(code: Int, message: String) {
                        JuHeSDK.getInstance().runOnMainThread {
                            // 1: init succeeded, 2: init failed, 5: login failed
                            when(code) {
                                1 -> {
                                    initCallback?.succeed()
                                    userCallback?.initSucceed()
                                }
                                2 -> {
                                    initCallback?.fail(message)
                                    userCallback?.initFail(code, message)
                                }
                                5 -> {
                                    loginCallback?.loginFail(code, message)
                                }
                            }
                        }
                    }

                    override fun onSwitchAccount() {

                    }

                    override fun onSwitchAccount(s: String) {

                    }
                })

            }
        }
    }

    /**
     * Empty because `JuHeSDK.onCreate` is called from `init` instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
    }

    /**
     * Each lifecycle hook below forwards unchanged to the SDK so it sees the same Activity events
     * as the host.
     */
    override fun onStart() {
        JuHeSDK.getInstance().onStart()
    }

    override fun onResume() {
        JuHeSDK.getInstance().onResume()
    }

    override fun onRestart() {
        JuHeSDK.getInstance().onRestart()
    }

    override fun onStop() {
        JuHeSDK.getInstance().onStop()
    }

    override fun onPause() {
        JuHeSDK.getInstance().onPause()
    }

    override fun onDestroy() {
        JuHeSDK.getInstance().onDestroy()
    }

    /**
     * Forwards results so SDK-started activities, such as login or payment screens, can finish
     * their flows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        JuHeSDK.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        JuHeSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onNewIntent(intent: Intent?) {
        JuHeSDK.getInstance().onNewIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        JuHeSDK.getInstance().onConfigurationChanged(newConfig)
    }

    /**
     * `params` must be a JSON object string; `JSONObject` throws on malformed text. For example,
     * {"roleID":"r1","vip":3} updates only `roleId` and `vip` and leaves the other cached fields
     * as they were.
     */
    override fun reportUserInfo(params: Any?) {
        // A key that is absent keeps the previously cached value; a blank or wrongly typed value
        // throws.
        params?.isString("reportUserInfo") { json ->
            val jsonObject = JSONObject(json)
            var dataType = ""
            jsonObject.opt("dataType")?.isNotNull("dataType") {
                it.isString("dataType") {
                    dataType = it
                }
            }
            jsonObject.opt("roleID")?.isNotNull("roleID") {
                it.isString("roleID") {
                    roleId = it
                }
            }
            jsonObject.opt("roleName")?.isNotNull("roleName") {
                it.isString("roleName") {
                    roleName = it
                }
            }
            jsonObject.opt("serverID")?.isNotNull("serverID") {
                // Must arrive as a JSON number, for example 7 and not "7".
                it.isInt("serverID") {
                    serverID = it
                }
            }
            jsonObject.opt("serverName")?.isNotNull("serverName") {
                it.isString("serverName") {
                    serverName = it
                }
            }
            jsonObject.opt("roleLevel")?.isNotNull("roleLevel") {
                // Must arrive as a JSON string such as "12", which `pay` later parses to 12.
                it.isString("roleLevel") {
                    roleLevel = it
                }
            }
            jsonObject.opt("vip")?.isNotNull("vip") {
                it.isInt("vip") {
                    vip = it
                }
            }
            // The cached fields, not only this report's values, are submitted. dataType is "" when
            // the key is absent.
            val userExtraData = UserExtraData()
            userExtraData.dataType = dataType
            userExtraData.roleID = roleId
            userExtraData.roleName = roleName
            userExtraData.serverID = serverID
            userExtraData.serverName = serverName
            userExtraData.roleLevel = roleLevel
            userExtraData.vip = vip
            JuHeUser.getInstance().submitExtraData(userExtraData)
        }
    }
}
