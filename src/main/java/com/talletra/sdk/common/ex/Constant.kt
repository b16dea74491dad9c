/*
 * Gathers the SDK's shared string keys, numeric codes and endpoint paths, plus the mutable
 * process-wide state they feed. Top-level vars hold server-sent limits, identifiers and the
 * session. Assigning TEST_ENVIRONMENT or FORMAL calls initBaseUrl. BASE_URL is read from
 * environment(), and each URL_* value joins BASE_URL with one path fragment when the file is
 * initialized. Assigning session also persists it through AppPrefsUtils.
 */
package com.talletra.sdk.common.ex

import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.environment
import com.talletra.sdk.common.utils.initBaseUrl
import kotlin.properties.Delegates

/**
 * 分包Tag
 */
const val CHANNEL_TAG = "CHANNEL_TAG"
const val facebookTag = "facebook"
/**
 * Channel请求行为
 */
// 上报(初始化)请求
const val initType = "init"
// 登陆请求
const val loginType = "login"
// 登出请求
const val logoutType = "logout"
// 支付请求
const val payType = "pay"
// 分享请求
const val shareType = "share"
// 上报错误信息
const val channelError = "ChannelError"
/**
 * channelError, innerError and netError are plain strings naming the source of a reported error.
 * Nothing here groups them, so callers must pass the exact text.
 */
const val innerError = "InnerError"
const val netError = "NetError"

//url
const val BASE_URL_QA = "https://openapi-qa.example/unionchannel"
const val BASE_URL_SHANGHAI = "https://openapi-cn.example/unionchannel"
const val BASE_URL_HONG_KONG = "https://openapi.example/unionchannel"

//服务端json标识
const val HTTP_KEY_CODE = "code"
const val HTTP_KEY_MESSAGE = "message"
const val HTTP_KEY_DATA = "data"

//common
const val CONTENT = "CONTENT"
const val response = "response"
const val attach = "attach"

//url
/**
 * App Base Path
 */
const val BASE_CONFIG = "/config/init"
/**
 * Each path starts with a slash and the base URLs end without one, so joining them by plain string
 * concatenation yields exactly one separator.
 */
const val BASE_AUTH = "/auth"
const val BASE_AUTH_INFO = "/auth/info"
const val BASE_DURATION = "/addiction/duration"
const val BASE_VERIFY = "/addiction/verify"
/**
 * BASE_CREATE_ORDER is a prefix of BASE_ORDER_REPORT, and BASE_ORDER is a prefix of both. Code
 * that matches paths by prefix rather than by equality would confuse them.
 */
const val BASE_CREATE_ORDER = "/order/report"
const val BASE_CHECK_ORDER = "/order/check"
const val BASE_GET_NONCE="/ext/google/nonce"
const val BASE_ORDER = "/order"
const val BASE_NOTIFY = "/notify/order/channel"
const val BASE_ORDER_REPORT = "/order/report/success"
const val HUA_WEI_REPORT = "/order/receipt/huawei"

/**
 * Channel Error
 */
const val errorInfo = "errorInfo"
const val errorDetailInfo = "errorDetailInfo"
const val chinese_flag= "zh"

/**
 * VX, ALI_PAY and BANK are three distinct Int codes, 0, 1 and 2. They are not an enum, so compare
 * them by value.
 */
const val VX = 0
const val ALI_PAY = 1
const val BANK = 2

//session sp 储存
const val TABLE_PREFS = "TABLE_PREFS"
const val TABLE_SESSION = "TABLE_SESSION"
/**
 * SESSION_VALUES is the key that the session observer below writes to on every assignment.
 */
const val SESSION_VALUES = "SESSION_VALUES"

//order sp 储存
const val ORDER_ID = "ORDER_ID"
const val PRODUCT_NAME = "PRODUCT_NAME"
const val PRODUCT_MONEY = "PRODUCT_MONEY"
const val OPEN_ID="OPEN_ID"

//time sp 存储
const val SERVER_TIME = "SERVER_TIME"
const val GAME_TIME_ID = "GAME_TIME_ID"
const val SHARE_ORDER = "SHARE_ORDER"
const val SHARE_TIME = "SHARE_TIME"



const val EVENT_CHANGE_ACCOUNT = "EVENT_CHANGE_ACCOUNT"
const val EVENT_INIT = "EVENT_INIT"

const val EVENT_AUTH = "EVENT_AUTH"
const val EVENT_AUTH_INO = "EVENT_AUTH_INO"
const val EVENT_ORDER = "EVENT_ORDER"
const val EVENT_CREATE_ORDER = "EVENT_CREATE_ORDER"

const val EVENT_INIT_CONFIG = "EVENT_INIT_CONFIG"
const val EVENT_POST_REAL_NAME = "EVENT_POST_REAL_NAME"
const val EVENT_POST_GAME_TIME = "EVENT_POST_GAME_TIME"
const val EVENT_POST_GAME_INTERVAL = "EVENT_POST_GAME_INTERVAL"
const val EVENT_QUEST_REAL_NAME = "EVENT_QUEST_REAL_NAME"
const val EVENT_QUEST_GAME_TIME = "EVENT_QUEST_GAME_TIME"
const val EVENT_CONFIG = "EVENT_CONFIG"
const val EVENT_LOCAL_ORDER_REPORT = "EVENT_LOCAL_ORDER_REPORT"
const val EVENT_TIME_DIALOG = "EVENT_TIME_DIALOG"
const val EVENT_TIME_GAME_FINISH = "EVENT_TIME_GAME_FINISH"

const val IN_ANOTHER_PLACE_LOGIN = 700002
const val IN_ANOTHER_PLACE_LOGIN_COM = 700003

//errorLog params
/**
 * error上报参数key
 */
const val errorClassName = "errorClassName"
const val errorFuncName = "errorFuncName"
const val errorLine = "errorLine"
const val errorCode = "errorCode"
const val errorStack = "errorStack"



/**
 * Each of these starts as null and stays null until assigned. Readers must treat null as "not yet
 * received" rather than as zero.
 */
var interval: Int? = null       // 提示间隔时间
var tips: Int? = null           // 提醒弹窗
var verifyLimitLevel: Int? = null   // 是否需要强制实名 0 !!
var remain: Int? = null         // 剩余时间
var durationLimitLevel: Int? = null // 是否需要强制打卡同步最新时间 0 !!
var serverTime: Int? = null    // 服务的当前时间
var gameTime: String? = null

/**
 * 测试环境开关
 * true : TEST_ENVIRONMENT为 测试环境
 * false: TEST_ENVIRONMENT为 正式环境
 */
var TEST_ENVIRONMENT: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
    //数据变了后进行操作
    initBaseUrl()
}

/**
 * The custom setter stores the new value before calling initBaseUrl, so anything initBaseUrl reads
 * from FORMAL already sees it. The initial SHANG_HAI value does not go through the setter.
 */
var FORMAL =  EnvironmentEnum.SHANG_HAI
    set(value) {
        field=value
        initBaseUrl()
    }

/**
 * 服务器地址
 */
var BASE_URL = environment()

/**
 * session值
 *
 */
var session: String? by Delegates.observable(""){
    // Delegates.observable calls this after every assignment, even one that repeats the old value,
    // but not for the initial empty string. A null is stored as an empty string, so the preference
    // always holds a String.
    property, oldValue, newValue ->
    //数据变了后进行操作
    AppPrefsUtils.getInstance().putString(SESSION_VALUES, newValue?:"")
}

/**
 * 微信ID值
 */
var WX_APP_ID: String? = null

/**
 * apk 渠道包名
 */
var appId: String? = null

/**
 * 渠道唯一标识Uid
 */
var channelUid: String? = null

/**
 * 设备唯一标识OpenId
 */
var openId: String? = null

/**
 * Starts true in each process. Nothing in this file sets it back to true once it becomes false.
 */
var isShowTimeDialog = true   // 初始值 只弹出一次


/**
 * url设置
 */
var URL_CONFIG = BASE_URL + BASE_CONFIG
/**
 * Concatenation happens once, at initialization. For example, a base ending in /unionchannel plus
 * BASE_AUTH ends in /unionchannel/auth. A later change to BASE_URL does not rewrite these values
 * by itself.
 */
var URL_AUTH = BASE_URL + BASE_AUTH
var URL_AUTH_INFO = BASE_URL + BASE_AUTH_INFO
var URL_DURATION = BASE_URL + BASE_DURATION

var URL_VERIFY = BASE_URL + BASE_VERIFY
var URL_ORDER = BASE_URL + BASE_ORDER
var URL_CREATE_ORDER = BASE_URL + BASE_CREATE_ORDER

var URL_ORDER_REPORT = BASE_URL + BASE_ORDER_REPORT


var PAY_SUCCESS_CHANNEL_NOTIFY_URL = BASE_URL + BASE_NOTIFY
var HUAWEI_URL_REPORT = BASE_URL + HUA_WEI_REPORT

var URL_CHECK_ORDER = BASE_URL + BASE_CHECK_ORDER

var URL_GET_NONCE= BASE_URL+ BASE_GET_NONCE



/**
 * 超时、读数据时间
 */
const val CONNECT_TIME_OUT = 15 * 1000
/**
 * Both are 15 * 1000, that is 15000, folded at compile time. The unit is decided by whatever
 * receives them.
 */
const val CONNECT_READ_TIME_OUT = 15 * 1000

/**
 * 代理Fragment TAG
 */
const val PROXY_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"

/**
 * error上报参数
 */
const val ERROR_REPORT_CHANNEL = "channel"
/**
 * ERROR_REPORT_CHANNEL holds the same string as CHANNEL_CHANNEL, "channel", so a map keyed by
 * either constant reads the same entry.
 */
const val ERROR_REPORT_CHANNEL_TYPE = "type"
const val ERROR_REPORT_URL = "url"
const val ERROR_REPORT_PARAM = "param"
