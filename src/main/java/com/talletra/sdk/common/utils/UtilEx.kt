/*
 * Top-level helpers shared across the SDK. They resolve the server base URL and derive the
 * endpoints from it, keep per-table event logs in AppPrefsUtils as JSON records joined by "&",
 * pick and apply the UI locale, check argument types, and route work to the UI thread. Records
 * written through addEvent are read back by questEvent and getRemain, so both sides must agree on
 * the OPEN_ID, SERVER_TIME and GAME_TIME_ID keys and on the "&" separator. initBaseUrl must run
 * before any URL_* value is read, and several helpers act only when LoginCore.instance.activity is
 * set.
 */
package com.talletra.sdk.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import app.event.EventBus
import app.event.EventModel
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.BASE_URL
import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.ex.HUAWEI_URL_REPORT
import com.talletra.sdk.common.ex.PAY_SUCCESS_CHANNEL_NOTIFY_URL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.URL_AUTH_INFO
import com.talletra.sdk.common.ex.URL_CHECK_ORDER
import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.URL_GET_NONCE
import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.ex.URL_ORDER_REPORT
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.ui.HintDialog
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("ObsoleteSdkInt")
fun setLanguage(context: Context, lang: Locale?){
    // A null locale leaves the configuration untouched; otherwise the context's own resources
    // configuration is changed in place.
    if (lang == null) return
    val resources = context.resources
    val configuration = resources.configuration
    configuration.setLocale(lang)
    resources.updateConfiguration(configuration, resources.displayMetrics)
}

/**
 * Appends source to whatever the table already holds, so repeated calls build one string such as
 * "{...}&{...}&".
 */
private fun addEvent(shareTable: String, source: String) {
    val string = AppPrefsUtils.getInstance().getString(shareTable)
    var sourceTemp = source
    if (!string.isNullOrBlank()) {
        AppPrefsUtils.getInstance().putString(shareTable, "")
        sourceTemp = string + source
    }
    AppPrefsUtils.getInstance().putString(shareTable, sourceTemp)
}

fun cleanEvent(shareTable: String) {
    AppPrefsUtils.getInstance().putString(shareTable, "")
}

/**
 * The trailing "&" is the record separator that getRemain splits on.
 */
fun JSONObject.addEventAppend(shareTable: String) {
    addEvent(shareTable, this.toString() + "&")
}

fun JSONObject.addOrderEventAppend(map: HashMap<String, String>) {
    // Nothing is recorded while openId is null; records always go to the fixed "SHARE_ORDER"
    // table.
    openId?.let {
        this.put("OPEN_ID", it)
        this.put("ORDER_ID", map["unionOrderId"])
        addEvent("SHARE_ORDER", this.toString() + "&")
    }
}

fun JSONObject.addGameTimeEventAppend(shareTable: String, remain: Int, serverTime: Int) {
    openId?.let { id ->
        this.put("OPEN_ID", id)
        this.put("SERVER_TIME", serverTime.toString())
        // Non-positive remaining time is stored as "0", e.g. remain = -5 gives GAME_TIME_ID "0".
        this.put("GAME_TIME_ID", if (remain > 0) remain.toString() else "0")
        addEvent(shareTable, this.toString() + "&")
    }
}

fun buildPrefsKey(type: String): String{
    // For example "guest" gives "guest_login_session".
    return type + "_login_session"
}

fun environment(): String{
    // The test flag wins over FORMAL; FORMAL only chooses between the two production hosts.
    if (com.talletra.sdk.common.ex.TEST_ENVIRONMENT){
        //测试
        return onServer("https://openapi-qa.channel-sdk.example/unionchannel")
    }
    //正式
    return onServer(if (com.talletra.sdk.common.ex.FORMAL == EnvironmentEnum.SHANG_HAI){
        //云服务器国内上海
        "https://openapi-cn.channel-sdk.example/unionchannel"
    }else{
        "https://openapi.channel-sdk.example/unionchannel"
    })
}

/**
 * The system property unionchannel.server (e.g. http://127.0.0.1:8080) sends the requests to that
 * server, keeping the URL's path; without it the URL stays as written.
 */
private fun onServer(url: String): String {
    val server = System.getProperty("unionchannel.server")
    return if (server.isNullOrEmpty()) url else server + java.net.URL(url).path
}

fun gameTime(session: String) {
    val duration = com.talletra.sdk.common.ex.durationLimitLevel
    // A null level does nothing at all: no event is posted and no login callback runs.
    if (duration != null) {
        // A non-zero level defers login: the quest-time event is posted and loginSuccess is not
        // called here.
        if (duration.toInt() != 0) {
            val eventModel = EventModel("EVENT_QUEST_GAME_TIME")
            EventBus.instance.postEvent(eventModel)
            return
        }

        LoginCore.instance.apply {
            proxyCallback?.loginSuccess(session, loginTag, isSaveTag)
        }
    }
}

fun getRemain(shareTable: String, remain: Int, serverTime: Int): Int {
    var result = remain
    val questEvent = questEvent(shareTable)
    if (!questEvent.isNullOrBlank()) {
        // Blank pieces, such as the empty one after the final "&", are dropped before each piece
        // is parsed as JSON.
        val split = questEvent.split("&")
            .filter { !it.isBlank() }
            .map { JSONObject(it) }
        for (item in split) {
            openId?.let {
                // Only records for the current openId count; if openId is null, no record matches
                // and remain is returned unchanged.
                if (it == item["OPEN_ID"]){
                    val serverTimeTemp = item["SERVER_TIME"].toString().toInt()
                    val eventTime = Calendar.getInstance()
                    val cuTime = Calendar.getInstance()
                    eventTime.time = Date(serverTimeTemp * 1000L)
                    cuTime.time = Date(serverTime * 1000L)
                    // Both times are seconds, converted to milliseconds, and compared by calendar
                    // day in the default time zone. A record stamped 23:00 and a serverTime of
                    // 09:00 on the next day do not match. When several records match, the last one
                    // in the string wins.
                    if (eventTime[Calendar.YEAR] == cuTime[Calendar.YEAR] && eventTime[Calendar.DAY_OF_YEAR] == cuTime[Calendar.DAY_OF_YEAR]) {
                        result = item["GAME_TIME_ID"].toString().toInt()
                    }
                }
            }
        }
    }
    return result
}

fun hintDialog(content: String, operation: () -> Unit) {
    HintDialog().apply {
        arguments = Bundle().apply {
            putString("CONTENT", content)
        }
        //确定回调
        setCallback {
            operation()
        }
    }.also { dp ->
        LoginCore.instance.activity?.let {
            dp.show(it.fragmentManager, HintDialog::class.java.name)
        }
    }
}

fun initBaseUrl() {
    // Every endpoint below is a fixed suffix of BASE_URL, so after changing the environment flags
    // this must be called again.
    BASE_URL = environment()
    URL_CONFIG = BASE_URL + "/config/init"
    PAY_SUCCESS_CHANNEL_NOTIFY_URL = BASE_URL + "/notify/order/channel"
    URL_AUTH = "$BASE_URL/auth"
    URL_AUTH_INFO = "$BASE_URL/auth/info"
    URL_DURATION = "$BASE_URL/addiction/duration"
    URL_VERIFY = "$BASE_URL/addiction/verify"
    URL_ORDER = "$BASE_URL/order"
    URL_CREATE_ORDER = "$BASE_URL/order/report"
    URL_ORDER_REPORT = "$BASE_URL/order/report/success"
    HUAWEI_URL_REPORT = "$BASE_URL/order/receipt/huawei"
    URL_CHECK_ORDER = "$BASE_URL/order/check"
    URL_GET_NONCE = "$BASE_URL/ext/google/nonce"
}

fun Any?.isNotNull(paramName: String, isNotNull: (any: Any) -> Unit){
    // On success the lambda receives the receiver already checked as non-null.
    if (this == null) throw NullPointerException("$paramName 参数不能为空")
    // Blank strings are rejected like null, with paramName in the message.
    if (this is String && this.isBlank())throw NullPointerException("$paramName 参数不能为空")
    isNotNull(this)
}

/**
 * Each type check below throws ClassCastException with paramName in the message when the type is
 * wrong; otherwise it passes the smart-cast value to the lambda.
 */
fun Any.isBoolean(paramName: String, isBoolean: (any: Boolean) -> Unit){
    if (this !is Boolean) throw ClassCastException("$paramName 参数类型错误,应为bool类型")
    isBoolean(this)
}

fun Any.isEnum(isEnum: (any: Enum<*>) -> Unit){
    if (this !is Enum<*>) throw ClassCastException("参数类型错误,应该为枚举类型")
    isEnum(this)
}

fun Any.isInt(paramName: String, isInt: (any: Int) -> Unit){
    if (this !is Int)throw ClassCastException("$paramName 参数类型错误,应为int类型")
    isInt(this)
}

fun Any.isLong(paramName: String, isLong: (any: Long) -> Unit){
    if (this !is Long)throw ClassCastException("$paramName 参数类型错误,应为Long类型")
    isLong(this)
}

fun Any.isMap(isMap: (any: Map<*, *>) -> Unit){
    if (this !is Map<*, *>) throw ClassCastException("传递参数集应为Map类型")
    isMap(this)
}

fun Any.isString(paramName: String, isString: (any: String) -> Unit){
    if (this !is String) throw ClassCastException("$paramName 参数类型错误,应为string类型")
    isString(this)
}

fun languageSelect(languageEnum: LanguageEnum): Locale {
    return when (languageEnum) {
        LanguageEnum.SYSTEM -> {
            //获取手机的语言
            val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 on, the first entry of the system locale list decides the language.
                LocaleList.getDefault()[0]
            } else {
                Locale.getDefault()
            }.language

            // Any Chinese variant, such as zh-TW, maps to simplified Chinese; every other language
            // falls back to English.
            if (language == "zh") {
                // Only the SYSTEM branch stores the resolved language through updateLanguage; the
                // explicit branches just apply the locale.
                LoginCore.instance.updateLanguage(LanguageEnum.CHINESE)
                LoginCore.instance.activity?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
                return Locale.SIMPLIFIED_CHINESE
            } else {
                LoginCore.instance.updateLanguage(LanguageEnum.ENGLISH)
                LoginCore.instance.activity?.let { setLanguage(it, Locale.ENGLISH) }
                return Locale.ENGLISH
            }
        }
        LanguageEnum.CHINESE -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
            return Locale.SIMPLIFIED_CHINESE
        }
        else -> {
            // The locale is returned even when no activity exists to apply it to.
            LoginCore.instance.activity?.let { setLanguage(it, Locale.ENGLISH) }
            return Locale.ENGLISH
        }
    }
}

/**
 * A null activity means block never runs. The main thread is recognised by its thread name.
 */
fun mainThreadDispatch(activity: Activity?, block: () -> Unit) {
    activity?.apply {
        //获取当前线程的名字
        if (Thread.currentThread().name == "main") {
            //主线程
            block()
        } else {
            runOnUiThread {
                block()
            }
        }
    }
}

fun questEvent(shareTable: String): String? {
    // Returns the raw "&"-joined record string, or whatever getString gives for an absent key.
    return AppPrefsUtils.getInstance().getString(shareTable)
}
