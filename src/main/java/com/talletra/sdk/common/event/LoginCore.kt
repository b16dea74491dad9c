/*
 * Coordinates a game with its login and payment channels, held as a lazy singleton. The game calls
 * channelInit, channelLogin, channelPay and the lifecycle hooks here. Each call is routed to the
 * middleware that ObjectManager holds for currentChannel, or sent to every registered middleware.
 * Results return through proxyCallback, which lets union-login middleware take login outcomes
 * before the game's userCallback sees them. Order, auth and game-time work is handed to EventBus
 * observers registered in the init block. A scheduled executor deducts remaining play time while
 * the activity is resumed and records it under SHARE_TIME.
 */
package com.talletra.sdk.common.event

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.callback.annotation.OnDestroyCallback
import app.callback.annotation.OnPauseCallback
import app.callback.annotation.OnResumeCallback
import app.callback.annotation.OnStopCallback
import app.event.EventBus
import app.event.EventModel
import com.talletra.sdk.common.R
import com.talletra.sdk.common.build.BuilderEntity
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.business.CoreBusiness
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.business.LyCallbackDsl
import com.talletra.sdk.common.business.ReportCoreBusiness
import com.talletra.sdk.common.callback.LYAdjustCallBack
import com.talletra.sdk.common.callback.LYAppsFlyerCallBack
import com.talletra.sdk.common.callback.LYFirebaseCallBack
import com.talletra.sdk.common.callback.LYPayCallBack
import com.talletra.sdk.common.callback.PayStateCall
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.ex.PARAMS_ERROR
import com.talletra.sdk.common.ex.WX_APP_ID
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.interval
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.ex.loadAdjustManager
import com.talletra.sdk.common.ex.loadAppsFlyerManager
import com.talletra.sdk.common.ex.loadFirebaseManager
import com.talletra.sdk.common.ex.loadPayManager
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.remain
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.ChannelPayMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.extension.LanguageChangeListener
import com.talletra.sdk.common.extension.OnConfigurationChangedMiddleware
import com.talletra.sdk.common.extension.OtherLifeCycleMiddleware
import com.talletra.sdk.common.extension.ScoreBusinessMiddleware
import com.talletra.sdk.common.extension.UnionLoginMiddleware
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.middle.InitStatus
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.proxy.ProxyFragment
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.GamerCenterUtils
import com.talletra.sdk.common.utils.JsonUtils
import com.talletra.sdk.common.utils.LanguageTipsUtils
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.addGameTimeEventAppend
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.isBoolean
import com.talletra.sdk.common.utils.isEnum
import com.talletra.sdk.common.utils.isNotNull
import com.talletra.sdk.common.utils.isString
import com.talletra.sdk.common.utils.languageSelect
import com.talletra.sdk.common.utils.questEvent
import com.talletra.sdk.common.utils.setLanguage
import com.talletra.sdk.common.widget.LoadingDialogHelper
import com.weltazo.tool.Gamer
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * LoginCore 核心渠道业务类
 *
 * 负责渠道初始化、登录、登出、支付等事件处理
 */
class LoginCore : CoreBusiness, LifeCoreBusiness, ReportCoreBusiness, Application.ActivityLifecycleCallbacks {

    /**
     * Set by channelInit and set back to null by onDestroy. After that, initChannel marks channels
     * failed and calls guarded with ?.let do nothing.
     */
    var activity: Activity? = null
        private set

    /**
     * Raw parameters of the latest channelPay call. They are stored on both the union-pay path and
     * the channel-pay path.
     */
    var payParams: Any? = null
        private set

    /**
     * Set by channelLogin. While it is null, the following do nothing: logout, operations, exit,
     * user-info reports, the pay-channel fallback, and login results routed through proxyCallback.
     */
    var currentChannel: EnumInterface? = null

    var loginTag: String? = null

    var isSaveTag: Boolean? = null

    private var appsFlyerCallback: LYAppsFlyerCallBack? = null

    private var firebaseCallback: LYFirebaseCallBack? = null

    private var adjustCallback: LYAdjustCallBack? = null

    private var payCallback: LYPayCallBack? = null

    /**
     * The params given to channelInit, kept as passed.
     */
    internal var initParams: Any? = null

    /**
     * Timer that deducts play time. startGameTimer replaces it each time. onPause, clearSession
     * and a tick that reaches zero shut it down.
     */
    private var gameTimeExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * Publicly settable. clearSession shuts it down together with the game timer.
     */
    var sessionExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * The game's callback, built by setChannelCallback. proxyCallback reads it on every call, so
     * any result that arrives before it is set is dropped.
     */
    var userCallback: LyCallback? = null
        private set

    /**
     * Init state per channel. If the state is absent or INIT_FAIL, initChannel tries again. Any
     * other value makes a repeat call return without doing anything.
     */
    internal var initStatuses = HashMap<EnumInterface, InitStatus>()

    /**
     * Starts as SYSTEM. When it is still SYSTEM, channelOnConfigurationChanged applies it as
     * English, unless system-locale following replaces it first.
     */
    var language = LanguageEnum.SYSTEM

    /**
     * One map reused by every tick to carry the remain value in EVENT_POST_GAME_TIME.
     */
    private val gameTimeParams = HashMap<String, String>()

    /**
     * Scratch list of the openIds found in SHARE_TIME, cleared and rebuilt on each tick.
     */
    private val shareOpenIds = ArrayList<String>()

    /**
     * Stays true until the game picks a language through CHANNEL_LANGUAGE or setAppLanguage. While
     * true, configuration changes take the language from the system locale.
     */
    private var followSystemLanguage = true

    /**
     * Turned on by channelInit when params carries CHANNEL_UNION_PAY. While on, pay, fillOrder and
     * activity results go to payCallback. It is compared with == true because the type is
     * nullable.
     */
    private var unionPayEnabled: Boolean? = false

    /**
     * Makes payCallback.init run once, on the first initChannel that finds a live activity,
     * however many channels are initialized.
     */
    private var unionPayInitialized: Boolean? = false

    /**
     * Observers are registered at construction. They are therefore in place before channelInit
     * posts EVENT_INIT_CONFIG and EVENT_INIT, and before channelPay posts EVENT_CREATE_ORDER.
     */
    init {
        val event = EventBus.instance
        event.addObserver(ConfigEventObserver())
        event.addObserver(AuthEventObserver())
        event.addObserver(AuthInfoEventObserver())
        event.addObserver(CreateOrderEventObserver())
        event.addObserver(LocalOrderReportEventObserver())
        event.addObserver(OrderEventObserver())
        event.addObserver(PostGameTimeEventObserver())
        event.addObserver(QuestGameTimeObserver())
        event.addObserver(QuestRealNameObserver())
        event.addObserver(ShowTimeDialog())
        event.addObserver(GameTimeFinish())
        event.addObserver(RealNameVerifyObserver())
        event.addObserver(ShareOrderObserver())
        event.addObserver(ChangeAccount())
        event.addObserver(TimeBroad())
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers get the same object.
         */
        val instance: LoginCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginCore() }
    }

    /**
     * The steps run in a set order. appId and activity are stored before initGamer and the prefs
     * helper use them. The config events and the language come before ProxyFragment is attached.
     * Channels are initialized last, so an enabled payCallback already exists when initChannel
     * initializes it.
     */
    override fun channelInit(activity: Activity, channelAppId: String, params: Any?, vararg type: EnumInterface) {
        appId = channelAppId
        this.activity = activity
        initParams = params

        // This unchecked cast makes a Map a precondition of channelInit: null or any other type
        // throws here, before any channel work. Only the key's presence counts, so
        // CHANNEL_UNION_PAY set to false still enables union pay.
        if ((params as Map<*, *>)["CHANNEL_UNION_PAY"] != null) {
            unionPayEnabled = true
            payCallback = loadPayManager()
        }

        initGamer(params)
        AppPrefsUtils.getInstance().init(this.activity)
        environmentSwitch(params)
        initLanguage(params)
        ProxyFragment.attach(this.activity)
        startInitChannel(params, *type)
    }

    /**
     * Does nothing until a login has set currentChannel. On success the game is told first, then
     * clearSession wipes the session values and stops both timers.
     */
    override fun channelLogout(params: Any?) {
        currentChannel?.let {
            val businessMiddleware = ObjectManager.instance.getBusiness(it)
            businessMiddleware?.logout(params, object : InnerExitCallBack {
                override fun exitCancel() {
                    proxyCallback?.logoutCancel()
                }

                override fun exitSuccess() {
                    proxyCallback?.logoutSucceed(LyType.COMMAND)
                    clearSession()
                }

                override fun exitFail() {
                    proxyCallback?.logoutFail(LyType.COMMAND)
                }
            })
        }
    }

    /**
     * currentChannel is set before the login step runs. Login results coming back through
     * proxyCallback are therefore routed by this channel.
     */
    override fun channelLogin(type: EnumInterface, loginParams: Any?) {
        currentChannel = type
        type.isEnum(ChannelLoginStep(type, this, loginParams))
    }

    /**
     * The loading dialog opens before any check, and no path in this method closes it.
     * closeLoadingDialog does that.
     */
    override fun channelPay(params: Any?) {
        LoadingDialogHelper.startProgressDialog(activity)
        // With union pay on, the params go straight to payCallback, skipping the checks and the
        // order map below.
        if (unionPayEnabled == true) {
            payParams = params
            payCallback?.pay(params)
            return
        }

        // On the channel path, params must be a non-null Map. Otherwise these checks throw with
        // the localized parameter-error text, or with an empty message when there is no activity.
        if (params == null) {
            throw NullPointerException(activity?.getString(R.string.tips_parameterError) ?: "")
        }
        if (params !is Map<*, *>) {
            throw ClassCastException(activity?.getString(R.string.tips_parameterError) ?: "")
        }

        // Base fields of the order request. appId and session fall back to empty strings when they
        // are not set yet.
        var map = HashMap<String, String>()
        map["deviceType"] = "android"
        map["payMethod"] = "channel"
        map["appId"] = appId ?: ""
        map["session"] = session ?: ""

        // Keys checked with isNotNull reach it even when missing. Keys read through ?.let are
        // skipped when absent, so the attach, device-info, currency and sign setters run only for
        // values the caller supplied.
        params["CHANNEL_APP_ORDER_ID"].isNotNull("CHANNEL_APP_ORDER_ID", ChannelPayAppOrderId(map))
        params["CHANNEL_APP_ATTACH"]?.let { it.isString("CHANNEL_APP_ATTACH", SetAttach(map)) }
        params["CHANNEL_DEVICE_INFO"]?.let { it.isString("CHANNEL_DEVICE_INFO", SetDeviceInfo(map)) }
        params["CHANNEL_PRODUCT_ID"].isNotNull("CHANNEL_PRODUCT_ID", ChannelPayProductId(map))
        params["CHANNEL_PRODUCT_NAME"].isNotNull("CHANNEL_PRODUCT_NAME", ChannelPayProductName(map))
        params["CHANNEL_AMOUNT"].isNotNull("CHANNEL_AMOUNT", ChannelPayAmount(map))

        // A CHANNEL_PAY_CHANNEL from the caller wins. Only when it is absent is the current
        // channel's name offered to SetPayChannelSecond. Example: no key and a channel named x
        // gives x to the second setter; no key and no login runs neither setter.
        params["CHANNEL_PAY_CHANNEL"]?.let { it.isString("CHANNEL_PAY_CHANNEL", SetPayChannelFirst(map)) } ?: run {
            currentChannel?.channelName()?.let { it.isString("CHANNEL_PAY_CHANNEL", SetPayChannelSecond(map)) }
        }

        params["CHANNEL_NOTIFY_URL"].isNotNull("CHANNEL_NOTIFY_URL", ChannelPayNotifyUri(map))
        params["CHANNEL_CURRENCY_CODE"]?.let { it.isString("CHANNEL_CURRENCY_CODE", SetCurrencyCode(map)) }
        params["CHANNEL_SIGN"]?.let { it.isString("CHANNEL_SIGN", SetSign(map)) }

        // The caller's map is stored before the middleware step, so it is kept even if that step
        // throws.
        payParams = params
        // A ChannelPayMiddleware may replace the whole request map. A null return throws at the
        // !!, and then no order event is posted.
        currentChannel?.let {
            ObjectManager.instance.getBusiness(it)?.let { businessMiddleware ->
                if (businessMiddleware is ChannelPayMiddleware) {
                    map = businessMiddleware.channelPayParams(map)!!
                }
            }
        }

        // The order request leaves this class here. Creating the order is up to the
        // EVENT_CREATE_ORDER observer.
        EventBus.instance.postEvent(EventModel("EVENT_CREATE_ORDER", map))
    }

    /**
     * Does nothing unless union pay is on.
     */
    override fun fillOrder(params: Any?, session: String) {
        if (unionPayEnabled == true) {
            payCallback?.fillOrder(params, session)
        }
    }

    /**
     * Returns null when there is no current channel, or when its middleware does not implement
     * ChannelOperationMiddleware. Otherwise it returns the middleware's answer unchanged.
     */
    override fun channelOperation(operation: Any, params: Any?): String? {
        currentChannel?.let {
            val businessMiddleware = ObjectManager.instance.getBusiness(it)
            if (businessMiddleware != null && businessMiddleware is ChannelOperationMiddleware) {
                return businessMiddleware.channelOperation(operation, params)
            }
        }
        return null
    }

    /**
     * While followSystemLanguage is true, the first locale of the new configuration decides.
     * Language code zh, in any region, maps to CHINESE; anything else, such as fr, maps to
     * ENGLISH. The locale is applied before the tips are reloaded, so the tips use it. The current
     * channel sees the configuration last.
     */
    override fun channelOnConfigurationChanged(configuration: Configuration) {
        if (followSystemLanguage) {
            // Before API 24, only the single deprecated locale field exists.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
            language = if (locale.language == "zh") {
                LanguageEnum.CHINESE
            } else {
                LanguageEnum.ENGLISH
            }
        }

        // CHINESE is applied as simplified Chinese. Every other value, SYSTEM included, is applied
        // as English.
        when (language) {
            LanguageEnum.CHINESE -> activity?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
            else -> activity?.let { setLanguage(it, Locale.ENGLISH) }
        }
        activity?.let { LanguageTipsUtils.init(it) }
        currentChannel?.let {
            ObjectManager.instance.getBusiness(it)?.let { businessMiddleware ->
                if (businessMiddleware is OnConfigurationChangedMiddleware) {
                    businessMiddleware.config(configuration)
                }
            }
        }
    }

    override fun channelExit() {
        currentChannel?.let { ObjectManager.instance.getBusiness(it)?.channelExit() }
    }

    /**
     * This and the next five forwarding methods do nothing until preInit has loaded the matching
     * manager; adjustExtension returns null in that case.
     */
    override fun appsFlyerExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        appsFlyerCallback?.appsFlyerExtension(funcName, params, extensionMap)
    }

    override fun adjustExtension(funcName: String?, params: Any?, extensionMap: Any?): Any? {
        return adjustCallback?.adjustExtension(funcName, params, extensionMap)
    }

    override fun firebaseExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        firebaseCallback?.firebaseExtension(funcName, params, extensionMap)
    }

    override fun firebaseReport(eventName: String?, params: Any?) {
        firebaseCallback?.reportCustomEvent(eventName, params)
    }

    override fun adjustReport(eventName: String?, params: Any?) {
        adjustCallback?.reportCustomEvent(eventName, params)
    }

    override fun appsFlyerReport(eventName: String?, params: Any?) {
        appsFlyerCallback?.reportCustomEvent(eventName, params)
    }

    /**
     * Goes to the current channel's middleware only, so nothing happens before login.
     */
    override fun reportUserInfo(params: Any?) {
        currentChannel?.let { ObjectManager.instance.getBusiness(it)?.reportUserInfo(params) }
    }

    /**
     * The current channel gets the result only if its middleware is a LifeCoreBusiness. With union
     * pay on, payCallback gets it too, so both may act on the same request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentChannel?.let {
            val businessMiddleware = ObjectManager.instance.getBusiness(it)
            if (businessMiddleware is LifeCoreBusiness) {
                businessMiddleware.onActivityResult(requestCode, resultCode, data)
            }
        }
        if (unionPayEnabled == true) {
            payCallback?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only a current-channel middleware that implements OtherLifeCycleMiddleware receives
     * permission results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        currentChannel?.let {
            val businessMiddleware = ObjectManager.instance.getBusiness(it)
            if (businessMiddleware is OtherLifeCycleMiddleware) {
                businessMiddleware.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Does nothing when there is no current channel or its middleware cannot score.
     */
    override fun showStoreReview() {
        currentChannel?.let {
            val businessMiddleware = ObjectManager.instance.getBusiness(it)
            if (businessMiddleware != null && businessMiddleware is ScoreBusinessMiddleware) {
                businessMiddleware.score()
            }
        }
    }

    /**
     * The fully qualified name writes the shared session value, not the parameter. It is set
     * before EVENT_AUTH_INO is posted, so observers of that event see the new value.
     */
    override fun appRegister(session: String) {
        com.talletra.sdk.common.ex.session = session
        EventBus.instance.postEvent(EventModel("EVENT_AUTH_INO"))
    }

    /**
     * The callback is built from the DSL block and pushed to each AbstractCoreBusinessMiddleware
     * registered at this moment. Middlewares that ObjectManager gets later do not receive it here.
     */
    override fun setChannelCallback(init: LyCallbackDsl.() -> Unit) {
        LyCallbackDsl().apply(init).also {
            userCallback = it
            for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
                if (businessMiddleware.value is AbstractCoreBusinessMiddleware) {
                    (businessMiddleware.value as AbstractCoreBusinessMiddleware).userCallback = userCallback
                }
            }
        }
    }

    /**
     * Turns off system-locale following even when the language is unchanged. A same-language call
     * returns before any listener runs. Otherwise the language is applied, and every
     * LanguageChangeListener among all middlewares is told, not only the current channel's.
     */
    override fun setAppLanguage(activity: Activity, locale: LanguageEnum) {
        followSystemLanguage = false
        if (locale == this.language) {
            return
        }
        updateLanguage(locale)
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LanguageChangeListener) {
                (businessMiddleware.value as LanguageChangeListener).languageChange(this.language)
            }
        }
    }

    /**
     * The type string picks one analytics manager to load and initialize; any other string is
     * ignored. A repeat call for the same type loads and initializes a new manager in place of the
     * old one.
     */
    override fun preInit(context: Context, type: String, params: Any?) {
        when (type) {
            "firebase" -> {
                firebaseCallback = loadFirebaseManager()
                firebaseCallback?.init(context, params)
            }
            "adjust" -> {
                adjustCallback = loadAdjustManager()
                adjustCallback?.init(context, params)
            }
            "appsFlyer" -> {
                appsFlyerCallback = loadAppsFlyerManager()
                appsFlyerCallback?.init(context, params)
            }
            else -> {}
        }
    }

    /**
     * 初始化指定渠道
     */
    internal fun initChannel(
        channel: EnumInterface,
        params: Any?,
        onFailure: (String) -> Unit,
        onSuccess: () -> Unit
    ) {
        // The middleware is loaded on every call, before the status check, so ObjectManager has it
        // even when init is skipped.
        BuilderEntity.instance.loadBusiness(channel)
        val initStatus = initStatuses[channel]
        // Only a first attempt or a failed one goes on. INIT_ING and any other stored state make a
        // second call return with no callback at all.
        if (initStatus == null || initStatus == InitStatus.INIT_FAIL) {
            initStatuses[channel] = InitStatus.INIT_ING
            activity?.let {
                if (!it.isDestroyed) {
                    // Channel init gets proxyCallback rather than userCallback, so channel results
                    // pass through its routing. The listener wraps the success and failure lambdas
                    // from startInitChannel.
                    ObjectManager.instance.getBusiness(channel)?.init(
                        it,
                        proxyCallback,
                        params,
                        InitStateListener(onSuccess, onFailure)
                    )

                    // Union-pay results reach the game through proxyCallback; success carries a
                    // null json.
                    if (unionPayEnabled == true && unionPayInitialized == false) {
                        unionPayInitialized = true
                        payCallback?.init(it, params, object : PayStateCall {
                            override fun fail(errorCode: Int, errorMessage: String) {
                                proxyCallback?.payFail(errorCode, errorMessage)
                            }

                            override fun succeed() {
                                proxyCallback?.paySuccess(null)
                            }
                        })
                    }
                    // Returning here skips the failure marking below.
                    return
                }
            }
            // This is reached only when there is no activity or it has been destroyed. The attempt
            // is marked failed, so a later init with a live activity tries again.
            initStatuses[channel] = InitStatus.INIT_FAIL
            // The game hears initFail with PARAMS_ERROR, and onFailure is not called on this path.
            proxyCallback?.initFail(PARAMS_ERROR, null)
        }
    }

    /**
     * 环境切换配置
     */
    private fun environmentSwitch(params: Any?) {
        // Non-map params skip both switches, but both events are still posted: config first, then
        // init.
        if (params is Map<*, *>) {
            params["CHANNEL_FORMAL_ENVIRONMENT"]?.let { it.isEnum(FormalEnvironmentSwitch) }
            params["CHANNEL_TEST_ENVIRONMENT"]?.let { it.isBoolean("CHANNEL_TEST_ENVIRONMENT", EnvironmentTestAction) }
        }
        EventBus.instance.postEvent(EventModel("EVENT_INIT_CONFIG"))
        EventBus.instance.postEvent(EventModel("EVENT_INIT"))
    }

    /**
     * 开始初始化所有渠道
     */
    private fun startInitChannel(params: Any?, vararg channels: EnumInterface) {
        // Each channel goes through isEnum, and only values that arrive as EnumInterface are
        // initialized, each with its own success and failure callbacks. An empty list initializes
        // nothing and reports nothing.
        for (channel in channels) {
            channel.isEnum { enum ->
                if (enum is EnumInterface) {
                    initChannel(enum, params, MarkInitFailed(this, enum), MarkInitSucceed(this, enum))
                }
            }
        }
    }

    /**
     * 清除登录会话与游戏时长数据，并停止计时器
     */
    fun clearSession() {
        // Session and time values live in shared top-level properties, so nulling them here
        // affects every reader. The executors are shut down but their references stay;
        // startGameTimer creates a new one.
        session = null
        verifyLimitLevel = null
        durationLimitLevel = null
        WX_APP_ID = null
        remain = null
        openId = null
        tips = null
        serverTime = null
        gameTime = null
        interval = null
        gameTimeExecutor?.shutdown()
        sessionExecutor?.shutdown()
    }

    fun closeLoadingDialog() {
        LoadingDialogHelper.stopProgressDialog()
    }

    /**
     * Play is allowed once the game time is known: the anti-addiction timer starts now.
     */
    fun allowLogin() {
        // If interval is still null, no timer starts.
        startGameTimer()
    }

    /**
     * The channel itself reports initSucceed to the game, so this only logs.
     */
    fun onInitSucceed(channel: EnumInterface) {
        Log.d("CHANNEL_TAG", "init succeed: ${channel.channelName()}")
    }

    /**
     * The channel named in error reports: the current one, null before login.
     */
    fun getChannelId(): String? = currentChannel?.channelName()

    /**
     * 初始化Gamer数据统计
     */
    private fun initGamer(params: Any?) {
        // Runs only when CHANNEL_TEST_ENVIRONMENT is present. The flag goes to the report center.
        // Debug reporting is on if either report_config.json check passes, and the flag is null
        // when there is no activity.
        if (params is Map<*, *>) {
            params["CHANNEL_TEST_ENVIRONMENT"]?.let { value ->
                value.isBoolean("CHANNEL_TEST_ENVIRONMENT") { isTest ->
                    val isDebug = activity?.let {
                        JsonUtils.getJsonDebug("report_config.json", it) ||
                                JsonUtils.hasJsonFileOnDevice(it, null, "report_config.json")
                    }
                    Log.d("CHANNEL_TAG", "isReportShow:$isDebug")
                    Gamer.setDebug(isDebug)
                    GamerCenterUtils.getInstance().init(activity, isTest)
                }
            }
        }
    }

    /**
     * 游戏时间计时器
     */
    private fun startGameTimer() {
        // Nothing starts while interval is null. Any running timer is shut down first, so only one
        // counts at a time. Example: interval 60 deducts at 60 s, 120 s and so on. Because
        // onResume calls this again, a partial interval before a pause is never deducted.
        interval?.let {
            val intervalSeconds = it.toInt()
            gameTimeExecutor?.shutdown()
            // The task runs at a fixed rate on a two-thread pool, so tickGameTime runs off the
            // main thread.
            gameTimeExecutor = ScheduledThreadPoolExecutor(2).apply {
                scheduleAtFixedRate(
                    { tickGameTime(intervalSeconds) },
                    intervalSeconds.toLong(),
                    intervalSeconds.toLong(),
                    TimeUnit.SECONDS
                )
            }
        }
    }

    /**
     * 每个间隔扣减剩余游戏时间，并更新分享时间记录
     */
    private fun tickGameTime(intervalSeconds: Int) {
        // Example: remain 300, serverTime 1000 and interval 60 give remain 240 and serverTime
        // 1060. With remain null nothing is deducted, and the SHARE_TIME and limit steps below are
        // skipped.
        remain = remain?.minus(intervalSeconds)
        serverTime = serverTime?.plus(intervalSeconds)
        Utils.showToast(activity!!, "剩余时间:" + remain)
        gameTimeParams["remain"] = remain.toString()
        // The game-time event carries the shared map, then a second event marks the interval.
        EventBus.instance.postEvent(EventModel("EVENT_POST_GAME_TIME", gameTimeParams))
        EventBus.instance.postEvent(EventModel("EVENT_POST_GAME_INTERVAL"))

        remain?.let { remainValue ->
            shareOpenIds.clear()
            // SHARE_TIME holds JSON objects joined by &, with blank pieces dropped. If the current
            // openId is among them, the store is cleared and rewritten. Its own entry goes through
            // addGameTimeEventAppend with the new remain and serverTime, and the others through
            // addEventAppend as read. If it is absent or the store is empty, one new entry is
            // written.
            val shareTime = questEvent("SHARE_TIME")
            if (shareTime != null && shareTime.isNotBlank()) {
                val shareList = shareTime.split("&").filter { it.isNotBlank() }.map { JSONObject(it) }
                shareList.forEach { shareOpenIds.add(it.get("OPEN_ID").toString()) }
                if (shareOpenIds.contains(openId)) {
                    cleanEvent("SHARE_TIME")
                    shareList.forEach {
                        // get returns Any, so the match is an equals check against the openId
                        // string.
                        if (it.get("OPEN_ID") == openId) {
                            it.addGameTimeEventAppend("SHARE_TIME", remainValue, serverTime ?: 0)
                        } else {
                            it.addEventAppend("SHARE_TIME")
                        }
                    }
                } else {
                    JSONObject().addGameTimeEventAppend("SHARE_TIME", remainValue, serverTime ?: 0)
                }
            } else {
                JSONObject().addGameTimeEventAppend("SHARE_TIME", remainValue, serverTime ?: 0)
            }

            // At zero or below, the timer stops itself and EVENT_TIME_GAME_FINISH is posted. The
            // dialog check below still runs on the same tick.
            if (remainValue <= 0) {
                gameTimeExecutor?.shutdown()
                EventBus.instance.postEvent(EventModel("EVENT_TIME_GAME_FINISH"))
            }
            tips?.let {
                // Example: tips 300 and remain 240 with isShowTimeDialog true posts
                // EVENT_TIME_DIALOG on this tick and on every later one while the flag stays true.
                if (remainValue <= it && isShowTimeDialog) {
                    EventBus.instance.postEvent(EventModel("EVENT_TIME_DIALOG"))
                }
            }
        }
    }

    /**
     * 初始化语言设置
     */
    private fun initLanguage(params: Any?) {
        // Only a LanguageEnum value under CHANNEL_LANGUAGE counts; anything else keeps the current
        // language and system following. updateLanguage runs either way, so a start-up language is
        // always applied.
        if (params is Map<*, *>) {
            params["CHANNEL_LANGUAGE"]?.let { value ->
                if (value is LanguageEnum) {
                    language = value
                    followSystemLanguage = false
                }
            }
        }
        updateLanguage(language)
    }

    /**
     * 更新语言设置
     */
    fun updateLanguage(language: LanguageEnum) {
        // Applies the language and reloads the tips. It neither changes followSystemLanguage nor
        // notifies middlewares; setAppLanguage does those.
        this.language = language
        languageSelect(this.language)
        activity?.let { LanguageTipsUtils.init(it) }
    }

    /**
     * Unlike channelOnConfigurationChanged, this only forwards to the current channel's
     * OtherLifeCycleMiddleware and leaves the language unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        currentChannel?.let {
            val businessMiddleware = ObjectManager.instance.getBusiness(it)
            if (businessMiddleware is OtherLifeCycleMiddleware) {
                businessMiddleware.onConfigurationChanged(newConfig)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // Lifecycle calls from here down reach every LifeCoreBusiness middleware that
        // ObjectManager holds, not only the current channel's.
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onNewIntent(intent)
            }
        }
    }

    @OnDestroyCallback(requestCode = 10216)
    override fun onDestroy() {
        // activity is dropped before the middlewares are told. Later initChannel calls therefore
        // mark channels failed until channelInit supplies a new activity.
        activity = null
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onDestroy()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onCreate(savedInstanceState)
            }
        }
    }

    @OnPauseCallback(requestCode = 10214)
    override fun onPause() {
        // Stopping the timer here means play time is deducted only while resumed; onResume starts
        // a new one.
        gameTimeExecutor?.shutdown()
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onPause()
            }
        }
    }

    @OnResumeCallback(requestCode = 10213)
    override fun onResume() {
        // Restarts the timer, so a full interval passes before the next deduction.
        startGameTimer()
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onResume()
            }
        }
    }

    @OnStopCallback(requestCode = 10215)
    override fun onStop() {
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onStop()
            }
        }
    }

    override fun onStart() {
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onStart()
            }
        }
    }

    override fun onRestart() {
        for (businessMiddleware in ObjectManager.instance.getBusinesses()) {
            if (businessMiddleware.value is LifeCoreBusiness) {
                (businessMiddleware.value as LifeCoreBusiness).onRestart()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * These two fire only if this object is registered with the Application as
     * ActivityLifecycleCallbacks. They reach adjustCallback only after preInit has loaded it.
     */
    override fun onActivityResumed(activity: Activity) {
        adjustCallback?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        adjustCallback?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this is still null
     * while the init block above runs. userCallback is read on each call, and a result is dropped
     * when it is null.
     */
    val proxyCallback: LyCallback? = object : LyCallback {
        override fun channelOperationCallback(name: String, resultJson: String?) {
            userCallback?.channelOperationCallback(name, resultJson)
        }

        override fun initSucceed() {
            userCallback?.initSucceed()
        }

        override fun initFail(code: Int?, message: String?) {
            userCallback?.initFail(code, message)
        }

        // Routed by the current channel: a UnionLoginMiddleware takes the result instead of the
        // game. With no current channel, or no middleware for it, the result is dropped.
        override fun loginSuccess(session: String, type: String?, isSaveType: Boolean?) {
            currentChannel?.let { channel ->
                ObjectManager.instance.getBusiness(channel)?.let { middleware ->
                    if (middleware is UnionLoginMiddleware) {
                        middleware.unionLoginSuccess(session, type, isSaveType)
                    } else {
                        userCallback?.loginSuccess(session, type, isSaveType)
                    }
                }
            }
        }

        override fun loginCancel() {
            userCallback?.loginCancel()
        }

        // Same routing as loginSuccess, including the drop when no middleware is found.
        override fun loginFail(code: Int, message: String?) {
            currentChannel?.let { channel ->
                ObjectManager.instance.getBusiness(channel)?.let { middleware ->
                    if (middleware is UnionLoginMiddleware) {
                        middleware.unionLoginFail(code, message)
                    } else {
                        userCallback?.loginFail(code, message)
                    }
                }
            }
        }

        override fun paySuccess(json: String?) {
            userCallback?.paySuccess(json)
        }

        override fun payCancel() {
            userCallback?.payCancel()
        }

        override fun payFail(code: Int?, message: String?) {
            userCallback?.payFail(code, message)
        }

        override fun exit() {
            userCallback?.exit()
        }

        override fun logoutCancel() {
            userCallback?.logoutCancel()
        }

        override fun onUserUpgrade(json: String) {
            userCallback?.onUserUpgrade(json)
        }

        override fun logoutFail(type: LyType) {
            userCallback?.logoutFail(type)
        }

        override fun logoutSucceed(type: LyType) {
            userCallback?.logoutSucceed(type)
        }

        override fun score(code: Int?, message: String?) {
            userCallback?.score(code, message)
        }

        override fun shareSuccess(code: Int, message: String) {
            userCallback?.shareSuccess(code, message)
        }

        override fun shareCancel(code: Int, message: String) {
            userCallback?.shareCancel(code, message)
        }

        override fun shareFail(code: Int, message: String) {
            userCallback?.shareFail(code, message)
        }
    }

    /**
     * Built with this instance during construction, after proxyCallback.
     */
    private val innerHelper = LoginCoreExitCallback(this)
}
